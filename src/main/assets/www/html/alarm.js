/* Shared helpers of the alarm pages: calls to the app's Cordova plugins, the labels, dates. */
var L = {};

/* Calls an action of a plugin with its arguments. */
function call(service, action, args, ok, fail) {
	cordova.exec(ok, fail || function (e) { show('msg', String(e)); }, service, action, args || []);
}

/* Runs fn once Cordova is ready and the labels (data-l attributes) are filled in. */
function ready(fn) {
	document.addEventListener('deviceready', function () {
		call('AlarmIndexInfoPlugin', 'getLanguageData', [], function (lang) {
			L = lang;
			var els = document.querySelectorAll('[data-l]');
			for (var i = 0; i < els.length; i++) {
				els[i].textContent = L[els[i].getAttribute('data-l')] || els[i].textContent;
			}
			fn();
		}, function () { fn(); });
	}, false);
}

function show(id, text) { document.getElementById(id).textContent = text; }
function pad(n) { return (n < 10 ? '0' : '') + n; }
/* "yyyy-MM-dd HH:mm:ss" of a Date, as the plugins parse it. */
function fmt(d) {
	return d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate()) + ' ' + pad(d.getHours()) + ':' + pad(d.getMinutes()) + ':' + pad(d.getSeconds());
}
function esc(s) {
	return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return { '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[c]; });
}
function param(name) {
	var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
	return m ? decodeURIComponent(m[1]) : '';
}
/* An alarm as the plugins take it back, with its new read and deleted marks. */
function forJava(a, read, del) {
	return { sourceID: a.sourceID, deviceID: a.deviceID, deviceIP: a.deviceIP || '', alarmContent: a.alarmContent || '',
		majorType: a.majorType, minorType: a.minorType, messageHaveRead: read, isDelete: del, startDate: a.startDate, endDate: a.endDate };
}
/* One line of an alarm list. */
function alarmText(a) {
	return a.startDate + '  ' + (a.alarmContent || (a.majorType + '/' + a.minorType)) + (a.channelName ? '  ' + a.channelName : '');
}
