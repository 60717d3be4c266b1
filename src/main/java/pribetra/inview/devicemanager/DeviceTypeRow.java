/*
 * A LinearLayout row that inflates the device-type item layout, centres its content vertically and
 * shows one label set through setName.
 */
package pribetra.inview.devicemanager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

public class DeviceTypeRow extends LinearLayout {

    private TextView name;

    public DeviceTypeRow(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflating with no parent ignores the root's layout_ attributes from the XML. The
        // inflated view then becomes this row's only child.
        View layout = inflater.inflate(R.layout.devicelist_device_type_item, null);
        name = (TextView) layout.findViewById(R.id.devicelist_device_type_item);
        
        addView(layout);
    }

    public void setName(String p_strlName) {
        name.setText(p_strlName);
    }

}
