/*
 * Lets the user choose which of five phone settings to write to an NFC tag, and with what values:
 * volume levels, an alarm time, and Bluetooth, Wi-Fi and flashlight on/off. Rows built from three
 * parallel arrays feed a SimpleAdapter. Tapping a row opens a dialog that writes a new detail
 * string into that row's map in list. Ticking a row's checkbox calls getCheck, which turns every
 * ticked row into a JSON-style array inside one MIME NdefMessage and shows its size. While the
 * activity is resumed, foreground dispatch sends discovered tags to onNewIntent, which writes that
 * prepared message if any row is ticked.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row position 0–4 is the one key shared by the arrays, list, the dialogs' getItem calls,
 * getCheck's getView calls and the "n" field of the payload, so a row cannot be moved in one of
 * these places alone.
 */
public class Zizhupeizhi extends Activity {
	
	/**
	 * Stays null when NFC_check.hasNfc fails, which is what onResume and onPause test before
	 * touching dispatch.
	 */
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	/**
	 * Parallel arrays: index i of each gives the icon, label and starting detail text of row i.
	 */
	int iconArray[]={R.drawable.list_shengyin,R.drawable.list_naozhong,R.drawable.list_lanya,R.drawable.list_wifi,R.drawable.list_shoudiantong};
	String nameArray[]={"手机音量","闹铃设置","蓝牙开关","Wifi开关","手电筒"};
	/**
	 * Starting details use the same formats the dialogs write: five labelled volumes, hour:minute,
	 * and 开 or 关.
	 */
	String detailArray[]={"响铃0,音乐0,闹铃0,通话0,通知0","7:00","开","开","开"};
	SimpleAdapter listAdapter;
	private ListView listView;
	/**
	 * ndefMessage is rebuilt only by getCheck, so it holds the detail values as they stood at the
	 * last checkbox click, and onNewIntent writes it as it is.
	 */
	TextView mDetailName;TextView mSize;String mText;String mText_mDetailName;NdefMessage ndefMessage;
	/**
	 * Backing data of listAdapter; each map is the item getItem returns, so the dialogs edit a row
	 * by casting getItem(i) and putting a new detailname.
	 */
	final List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zizhupeizhi);
        //为NFC适配器进行初始化
        if (NFC_check.hasNfc(this)) {
        	mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        	Intent intent = new Intent(this, getClass());
    		// Tag intents come back to this same activity class; onResume hands this PendingIntent
    		// to foreground dispatch.
    		mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    	} else {
    		Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG).show();
    	}
      mSize=(TextView) findViewById(R.id.TextView_size);

      listView=(ListView) findViewById(R.id.list_view);
      for(int i = 0; i < nameArray.length; i ++){
          Map<String, Object> listItem = new HashMap<String, Object>();
          listItem.put("icon", iconArray[i]);
          listItem.put("name", nameArray[i]);
          listItem.put("detailname", detailArray[i]);
          // check starts false; SimpleAdapter binds this Boolean to the checkbox, so it is the
          // state that getCheck and onNewIntent later read.
          listItem.put("check", false);
          
          list.add(listItem);
      }
      listAdapter=new SimpleAdapter(this,list,R.layout.layout_listview,
      		new String[]{"icon","name","detailname","check"},
      		new int[]{R.id.iv_icon,R.id.tv_name,R.id.tv_detail,R.id.checkbox}){
      	@Override  
          public View getView(final int position, View convertView, ViewGroup parent) {  
              View view = super.getView(position, convertView, parent);  
              // item is the same map held in list, so writing check into it survives view
              // recycling and is what the fresh getView calls in getCheck see.
              final HashMap item = (HashMap) this.getItem(position);    
              CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);  
              checkBox.setOnClickListener(new View.OnClickListener() {  
                  @Override  
                  public void onClick(View v) {
                	  // The map is updated before getCheck runs, so the rebuild already sees this
                	  // click.
                	  item.put("check", ((CheckBox) v).isChecked());
                	  getCheck();
              }});  
              return view;    
          }  
      };
      listAdapter.setDropDownViewResource(R.layout.layout_listview);
      listView.setAdapter(listAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      	@Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Dispatch is by the row's label as taken from nameArray.
              String Name=(String) list.get(position).get("name");
              if(Name=="手机音量"){
            	  voiceDialog();
              }
              if(Name=="闹铃设置"){
            	  timeDialog();
              }
              if(Name=="蓝牙开关"){
            	  bluetoothDialog();
              }
              if(Name=="Wifi开关"){
            	  wifiDialog();
              }
              if(Name=="手电筒"){
            	  shoudiantongDialog();
              }
          }

			public void onNothingSelected(AdapterView<?> parent) {
			}

        });
	}
	public void getCheck(){
        // Rebuilds the whole payload from every ticked row, in row order. biaozhi records whether
        // an entry is already written, so a comma goes only between entries. Ticking rows 0 and 2
        // with Bluetooth on gives [{"n":"0","v":"3,5,2,4,1"},{"n":"2","v":"1"}]. With nothing
        // ticked the result is "[]". Each row is bound afresh from list, so rows scrolled away or
        // below a short screen are read too.
        mText="[";int biaozhi=0;
		CheckBox mCheckbox=(CheckBox)listAdapter.getView(0, null, listView).findViewById(R.id.checkbox);
        if(mCheckbox.isChecked()) {
        	mDetailName=(TextView)listAdapter.getView(0, null, listView).findViewById(R.id.tv_detail);
        	//                   0   1  2  3  4
            //    @"响铃0,音乐0,闹铃0,通话0,通知0",
        	mText_mDetailName=mDetailName.getText().toString();
        	// The split gives five pieces such as 响铃3, and substring(2) drops the two-character
        	// label, so 响铃3,音乐5,闹铃2,通话4,通知1 becomes 3,5,2,4,1. A label of any other length would
        	// cut the value wrongly.
        	String Array[]=mText_mDetailName.split(",");
        	String jieguo=Array[0].substring(2)+","+Array[1].substring(2)+","+Array[2].substring(2)+","+Array[3].substring(2)+","+Array[4].substring(2);
        	mText=mText+"{\"n\":\"0\",\"v\":\""+jieguo+"\"}";biaozhi=1;
        	
        }
        CheckBox mCheckbox1=(CheckBox)listAdapter.getView(1, null, listView).findViewById(R.id.checkbox);
        if(mCheckbox1.isChecked()) {
        	mDetailName=(TextView)listAdapter.getView(1, null, listView).findViewById(R.id.tv_detail);
        	mText_mDetailName=mDetailName.getText().toString();
        	// The alarm time goes in unchanged, e.g. {"n":"1","v":"7:5"}.
        	String hh="{\"n\":\"1\",\"v\":\""+mText_mDetailName+"\"}";
        	if(biaozhi==0){
        		mText=mText+hh;
        	}else{
        		mText=mText+","+hh;
        	}
        	biaozhi=1;
        	
        }
        CheckBox mCheckbox2=(CheckBox)listAdapter.getView(2, null, listView).findViewById(R.id.checkbox);
        if(mCheckbox2.isChecked()) {
        	mDetailName=(TextView)listAdapter.getView(2, null, listView).findViewById(R.id.tv_detail);
        	// 开 maps to 1, and any other text, including 关, maps to 0.
        	String hh;if("开".equals(mDetailName.getText().toString())){
        		mText_mDetailName="1";
        		hh="{\"n\":\"2\",\"v\":\""+mText_mDetailName+"\"}";
        	}else{
        		mText_mDetailName="0";
        		hh="{\"n\":\"2\",\"v\":\""+mText_mDetailName+"\"}";
        	}
        	
        	if(biaozhi==0){
        		mText=mText+hh;
        	}else{
        		mText=mText+","+hh;
        	}
        	biaozhi=1;
        	
        }
        CheckBox mCheckbox3=(CheckBox)listAdapter.getView(3, null, listView).findViewById(R.id.checkbox);
        if(mCheckbox3.isChecked()) {
        	mDetailName=(TextView)listAdapter.getView(3, null, listView).findViewById(R.id.tv_detail);
        	String hh;if("开".equals(mDetailName.getText().toString())){
        		mText_mDetailName="1";
        		hh="{\"n\":\"3\",\"v\":\""+mText_mDetailName+"\"}";
        	}else{
        		mText_mDetailName="0";
        		hh="{\"n\":\"3\",\"v\":\""+mText_mDetailName+"\"}";
        	}
        	
        	if(biaozhi==0){
        		mText=mText+hh;
        	}else{
        		mText=mText+","+hh;
        	}
        	biaozhi=1;
        	
        }
        CheckBox mCheckbox4=(CheckBox)listAdapter.getView(4, null, listView).findViewById(R.id.checkbox);
        // Last row: no later entry needs the comma flag, so biaozhi is left alone here.
        if(mCheckbox4.isChecked()) {
        	mDetailName=(TextView)listAdapter.getView(4, null, listView).findViewById(R.id.tv_detail);
        	String hh;if("开".equals(mDetailName.getText().toString())){
        		mText_mDetailName="1";
        		hh="{\"n\":\"4\",\"v\":\""+mText_mDetailName+"\"}";
        		
        	}else{
        		mText_mDetailName="0";
        		hh="{\"n\":\"4\",\"v\":\""+mText_mDetailName+"\"}";
        	}
        	
        	if(biaozhi==0){
        		mText=mText+hh;
        	}else{
        		mText=mText+","+hh;
        	}
        	
        	
        }
        mText=mText+"]";
    	ndefMessage = new NdefMessage(new NdefRecord[]{NFC_check.createMimeRecord(
    	        "application/vnd.com.example.liuzhanyongnfc", mText.getBytes())});  
    	// The count covers the whole serialized message, record header and MIME type included, not
    	// just mText, since all of it must fit on the tag.
    	int size=ndefMessage.toByteArray().length;
    	mSize.setText("当前数据占用标签容量（byte）："+String.valueOf(size));
	}
	public void voiceDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		View view1=LayoutInflater.from(this).inflate(R.layout.dialog_voice, null);
		builder.setView(view1);
		final AlertDialog dialog=builder.show();
		Button ok=(Button)view1.findViewById(R.id.tv_ok_voice);
		Button no=(Button)view1.findViewById(R.id.tv_cacel_voice);
		final SeekBar STREAM_RING=(SeekBar)view1.findViewById(R.id.STREAM_RING);		 
        final SeekBar STREAM_MUSIC=(SeekBar)view1.findViewById(R.id.STREAM_MUSIC);  
        final SeekBar STREAM_ALARM=(SeekBar)view1.findViewById(R.id.STREAM_ALARM);	  
        final SeekBar STREAM_VOICE_CALL=(SeekBar)view1.findViewById(R.id.STREAM_VOICE_CALL);
        final SeekBar STREAM_NOTIFICATION=(SeekBar)view1.findViewById(R.id.STREAM_NOTIFICATION);
        // Both helper strings are read as five comma-separated integers in the order ring, music,
        // alarm, call, notification, matching the slider order; fewer than five pieces would throw
        // an index exception here.
        String mMaxtext=NFC_check.getMaxVoice(this);
        String mMaxArray[]=mMaxtext.split(",");
        STREAM_RING.setMax(Integer.valueOf(mMaxArray[0]));
        STREAM_MUSIC.setMax(Integer.valueOf(mMaxArray[1]));
        STREAM_ALARM.setMax(Integer.valueOf(mMaxArray[2]));
        STREAM_VOICE_CALL.setMax(Integer.valueOf(mMaxArray[3]));
        STREAM_NOTIFICATION.setMax(Integer.valueOf(mMaxArray[4]));
        String mCurrtext=NFC_check.getCurrentVoice(this);
        String mCurrArray[]=mCurrtext.split(",");
        // Sliders start at the phone's current levels, not at the values stored in row 0.
        STREAM_RING.setProgress(Integer.valueOf(mCurrArray[0]));
        STREAM_MUSIC.setProgress(Integer.valueOf(mCurrArray[1]));
        STREAM_ALARM.setProgress(Integer.valueOf(mCurrArray[2]));
        STREAM_VOICE_CALL.setProgress(Integer.valueOf(mCurrArray[3]));
        STREAM_NOTIFICATION.setProgress(Integer.valueOf(mCurrArray[4]));

		ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int mSTREAM_RING=STREAM_RING.getProgress();
				int mSTREAM_MUSIC=STREAM_MUSIC.getProgress();
				int mSTREAM_ALARM=STREAM_ALARM.getProgress();
				int mSTREAM_VOICE_CALL=STREAM_VOICE_CALL.getProgress();
				int mSTREAM_NOTIFICATION=STREAM_NOTIFICATION.getProgress();
				// Rebuilt with the same two-character labels that getCheck strips, e.g. ring 3 and
				// music 5 give 响铃3,音乐5 and so on.
				String jieguo="响铃"+mSTREAM_RING+",音乐"+mSTREAM_MUSIC+",闹铃"+mSTREAM_ALARM+",通话"+mSTREAM_VOICE_CALL+",通知"+mSTREAM_NOTIFICATION;
                ((HashMap) listAdapter.getItem(0)).put("detailname", jieguo);
                // notifyDataSetChanged redraws the row; the tag payload is not rebuilt until a
                // checkbox is clicked.
                listAdapter.notifyDataSetChanged(); 
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
						
			}
		});	
	}
	public void timeDialog() {
	    Calendar c = Calendar.getInstance();
	    TimePickerDialog dialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {	   
	        @Override
	        public void onTimeSet(TimePicker arg0, int h, int m) {
	            // Minutes are not padded, so 7 h 5 m gives 7:5. The picker opens at the current
	            // time in 24-hour mode.
	            String jieguo=String.valueOf(h)+":"+String.valueOf(m);
                ((HashMap) listAdapter.getItem(1)).put("detailname", jieguo);
                listAdapter.notifyDataSetChanged(); 
	        }
	    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
	    dialog.setTitle("闹铃设置");
	    dialog.setMessage("请滑动选择时间");
	    dialog.show();
	}
	/**
	 * Shared by the Bluetooth, Wi-Fi and flashlight dialogs: each one opens preselected on
	 * whatever was last chosen in any of them, and its confirm button reads this value.
	 */
	int yourChoice = 0;
	private void bluetoothDialog(){
		final String[] items=new String[]{"开","关"};
		AlertDialog.Builder singleChoiceDialog=
				new AlertDialog.Builder(Zizhupeizhi.this,AlertDialog.THEME_HOLO_LIGHT);
		singleChoiceDialog.setTitle("请选择");
		// 第二个参数是默认选项
		singleChoiceDialog.setSingleChoiceItems(items, yourChoice ,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Only records the choice; the row changes when 确定 is pressed.
			yourChoice = which;         
		}
		});
		singleChoiceDialog.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	                
	                    // yourChoice 0 gives 开 and 1 gives 关, the strings that getCheck turns into
	                    // 1 and 0.
	                    String jieguo=items[yourChoice];//当前选中的值；
	                    ((HashMap) listAdapter.getItem(2)).put("detailname", jieguo);
	                    listAdapter.notifyDataSetChanged();  
			}
		});
		singleChoiceDialog.show();
	} 
	private void wifiDialog(){
		final String[] items=new String[]{"开","关"};
		AlertDialog.Builder singleChoiceDialog=
				new AlertDialog.Builder(Zizhupeizhi.this,AlertDialog.THEME_HOLO_LIGHT);
		singleChoiceDialog.setTitle("请选择");
		// 第二个参数是默认选项
		singleChoiceDialog.setSingleChoiceItems(items, yourChoice ,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			yourChoice = which;         
		}
		});
		singleChoiceDialog.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	                
	                    // Works as in the Bluetooth dialog but writes row 3.
	                    String jieguo=items[yourChoice];//当前选中的值；
	                    ((HashMap) listAdapter.getItem(3)).put("detailname", jieguo);
	                    listAdapter.notifyDataSetChanged();  
			}
		});
		singleChoiceDialog.show();
	} 
	private void shoudiantongDialog(){
		final String[] items=new String[]{"开","关"};
		AlertDialog.Builder singleChoiceDialog=
				new AlertDialog.Builder(Zizhupeizhi.this,AlertDialog.THEME_HOLO_LIGHT);
		singleChoiceDialog.setTitle("请选择");
		// 第二个参数是默认选项
		singleChoiceDialog.setSingleChoiceItems(items, yourChoice ,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			yourChoice = which;         
		}
		});
		singleChoiceDialog.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {	                
	                    // Writes row 4, the flashlight row.
	                    String jieguo=items[yourChoice];//当前选中的值；
	                    ((HashMap) listAdapter.getItem(4)).put("detailname", jieguo);
	                    listAdapter.notifyDataSetChanged();  
			}
		});
		singleChoiceDialog.show();
	} 
	 
	@Override  
	public void onResume() {  
	    super.onResume();  
	    if (mNfcAdapter != null) {  
	    	// With null filters and tech lists, any tag seen while this activity is in front is
	    	// sent to mPendingIntent.
	    	mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);  
	    }  
	}  
	  
	/**
	 * 用NFC传递消息时需要重载的方法（用于获取NFC标记对象）
	 */
	@Override
	public void onNewIntent(Intent intent) {
		int i;
		// Reads the ticked state of each row from fresh views; i stops at the first ticked row, or
		// reaches 5 when none is ticked.
		for(i=0;i<5;i++){
			CheckBox mCheckbox=(CheckBox)listAdapter.getView(i, null, listView).findViewById(R.id.checkbox);
		    if(mCheckbox.isChecked()){
		      break;
		      }
		}
		if(i==5){
		    Toast.makeText(this, "请勾选要写入的内容", Toast.LENGTH_LONG).show(); 
		}
		else{
			// A tick means getCheck has run, so ndefMessage is built. It is written to the tag
			// from the intent, and the helper's boolean picks which message is shown.
			Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (NFC_check.writeTag(ndefMessage, mTag)) {
				Toast.makeText(this, "写入完毕", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "写入失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	  
	@Override  
	public void onPause() {  
	    super.onPause();  
	    // Dispatch is switched off whenever the activity leaves the foreground, matching the
	    // enable call in onResume.
	    if (mNfcAdapter != null) mNfcAdapter.disableForegroundDispatch(this);  
	}  	
    public void fanhui(View view){
    	try{
    		// Closes this screen; any exception's message is shown in a short toast.
    		finish();
    	}catch (Exception ex) {
    		Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
    	}
    }
}
