package pribetra.inview.devicemanager;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrodex.ConceptProLite3.R;

/**
 * A row pairing a channel label with a nickname field whose length is limited by weighted
 * character count.
 */
public class NVRChannelNickRow extends LinearLayout{
	private TextView channelName;
	private EditText nick;
	private Context m_Context;
	
    private int MAX_NICKNAME_LENGTH = 16;
	
    public interface ChannalName {
         void changeChannalName(String channelName, Context m_Context);
    }
	
	public NVRChannelNickRow(Context paramContext) {
		super(paramContext);
		
		m_Context = paramContext;
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.devicemodify_nvr_channel_item, null);
		nick = (EditText) view
				.findViewById(R.id.devicemodify_nvr_channel_item_EditText);
		
		// The filter field is initialised before this constructor body runs, so it is already set
		// here.
		nick.setFilters(new InputFilter[]{filter});
		
		channelName = (TextView)view
				.findViewById(R.id.devicemodify_nvr_channel_item_TextView);	
		
		this.addView(view);
		
		//绑定焦点：设置edittext 获取焦点或失去焦点 时的hint 信息
		nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is cleared while the field has focus and restored from TK_Nickname when
				// focus leaves.
				if(hasFocus)
				{
					nick.setHint("");
				}
				else
				{
					 
					nick.setHint(m_Context.getText(R.string.TK_Nickname));
    
				}
				
			}
		});
		
	}
	
	
	// 限制昵称长度：ASCII字符计1，其他字符计2
	InputFilter filter = new InputFilter(){ 
	      
	    // ASCII counts as 1 and any other char as 2, up to 16 in total. The existing text, less the
	    // span being replaced, is weighed first, then the inserted source is cut where the total
	    // first passes 16. Example: 14 ASCII chars plus "中文" reach 16 after 中 and 18 after 文, so
	    // only 中 is kept. With 15 ASCII chars, 中 reaches 17 and nothing is inserted.
	    public CharSequence filter(CharSequence source,int start,   
	            int end,Spanned dest,int dstart,int dend)  
	    {   
	     int dindex=0;   
	     int count=0;   
	          
	     while(count<=MAX_NICKNAME_LENGTH && dindex < dest.length()){   
	      char c=dest.charAt(dindex++);   
	      if(dindex>dstart && dindex<=dend){
	       continue;
	      }
	      if(c<128){   
	       count=count+1;   
	      }else{   
	       count=count+2;   
	      }   
	     }   
	     if(count>MAX_NICKNAME_LENGTH){   
	      return dest.subSequence(0,dindex-1);   
	     }   
	     int sindex=0;   
	     while(count<=MAX_NICKNAME_LENGTH && sindex < source.length()){   
	      char c=source.charAt(sindex++);   
	      if(c<128){   
	       count=count+1;   
	      }else{   
	       count=count+2;   
	      }   
	     }   
	     if(count>MAX_NICKNAME_LENGTH){   
	      sindex--;   
	     }   
	     return source.subSequence(0,sindex);   
	    }    
	  };
	
	
	
	public void setChannelName(String p_strChannelName)
	{
		channelName.setText(p_strChannelName);
	}
	
	public EditText getNickEditText()
	{
		return nick;
	}
	
	public void setNick(String p_nick)
	{
		nick.setText(p_nick);
	}
	
	public String getNick()
	{
		return nick.getText().toString();
	}
	
	public void allowEdit(boolean p_Flag)
	{
		if(p_Flag)
		{
			nick.setEnabled(true);
		}
		else
		{
			nick.setEnabled(false);
		}
	}
	
}
