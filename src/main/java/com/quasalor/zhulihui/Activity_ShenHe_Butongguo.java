/*
 * Lets the user reject a task submission by picking a reason from a list loaded from app config,
 * then sends the rejection to the server. A tap on the reject button first runs onButongguoClick,
 * which fetches a tips text from the server. If that text is non-empty, a confirm dialog shows it,
 * and only confirming calls onButongguo. onButongguo checks the chosen reason and any typed text,
 * then submit_doTask_shenhe posts it and closes the screen when the server returns errorcode 0.
 * The req flag is shared by all three steps so that only one request is in flight at a time.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_ShenHe_Butongguo extends AppCompatActivity
{
	/**
	 * Task id read from the "dotaskid" intent extra (0 when absent) or from saved state; it is
	 * sent as dotask_id in both requests.
	 */
	int dotaskid=0;
	
	/**
	 * True while a request is outstanding; every entry point returns early while it is set.
	 */
	boolean req=false;
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		// Persisted so that a recreated activity keeps targeting the same task.
		outState.putInt( "dotaskid" ,dotaskid );
		super.onSaveInstanceState( outState );
	}
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		dotaskid=savedInstanceState.getInt( "dotaskid" );
	}
	
	RadioGroup rg_jubaolist;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_shenhe_butongguo );
		
		((TextView)findViewById( R.id.tv_bar_title )).setText( "审核不通过/初审合格" );
		Util.setTRANSLUCENT_STATUS( this );
		
		
		// A non-null bundle means the activity is being recreated, so the intent extra is not read
		// again.
		if ( savedInstanceState != null )
		{
			dotaskid=savedInstanceState.getInt( "dotaskid" );
		}
		else
		{
			dotaskid=getIntent().getIntExtra( "dotaskid",0 );
		}
		
		
		rg_jubaolist=(RadioGroup)findViewById( R.id.rg_jubaolist );
		final EditText et_content=(EditText)findViewById( R.id.et_content );
		
		((TextView)findViewById( R.id.tv_title_t )).setText( MainApplication.getConfigParse().tips_butongguo );
		
		// Builds one radio button per config entry, in list order; if the list is empty, nothing
		// can be checked and submitting always stops at the "choose a reason" toast.
		for ( int i=0;i<MainApplication.getConfigParse().shenhe_butongguo.size();i++ )
		{
			final KeyValue kv=MainApplication.getConfigParse().shenhe_butongguo.get( i );
			
			
			RadioButton rb_tem=new RadioButton( this );
			
			RadioGroup.LayoutParams t=new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT );
			
			t.setMargins( 15,0,0,0 );
			
			rb_tem.setButtonDrawable( R.drawable.ic_fluent_radio_button_20_selector );
			rb_tem.setPadding( Util.dip2px( this,6 ),Util.dip2px( this,10 ),0,Util.dip2px( this,10 ) );
			rb_tem.setText( kv.value );
			rb_tem.setTextSize( 16 );
			// The KeyValue travels on the button's tag so that onButongguo can read the key of
			// whichever button is checked.
			rb_tem.setTag( kv );
			
			rb_tem.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					// Only keys "105" and "107" take free text, each with its own hint; any other
					// choice hides the box.
					if ( kv.key.equals( "105" ) || kv.key.equals( "107" ) )
					{
						et_content.setVisibility( View.VISIBLE );
						if ( kv.key.equals( "107" ) )
						{
							et_content.setHint( "请明确填写接单人下一阶段需完成的内容（不少于5字，最多60字）" );
						}
						else
						{
							et_content.setHint( "可填写不通过原因（利于被申诉时平台的仲裁支持），也可填入提醒让对方继续完成任务然后再提起重审。不少于5字，最多60字" );
						}
					}
					else
					{
						et_content.setVisibility( View.GONE );
					}
				}
			} );
			
			
			// RadioGroup gives an added child a generated id when it has none, and
			// getCheckedRadioButtonId later returns that id.
			rg_jubaolist.addView( rb_tem );
		}
		
	}
	
	public void onCloseClick( View view )
	{
		finish();
	}
	
	public void onButongguoClick( final View view )
	{
		if ( req )
		{
			return;
		}
		//判断 原因
		if ( rg_jubaolist.getCheckedRadioButtonId() < 0 )
		{
			Toast.makeText( this,"选择不通过原因",Toast.LENGTH_LONG ).show();
			return;
		}
		
		// Set before the tips request so that a second tap cannot start another request while this
		// one is pending.
		req=true;
		HashMap paras=new HashMap();
		paras.put( "dotask_id" ,"" + dotaskid );
		
		new NetWorkReQuest( this,new NetWorkCalback()
		{
			@Override
			public void uicallback( final Object parseob )
			{
				if ( isFinishing() )
				{
					return;
				}
				final Common_Parse parse=(Common_Parse)parseob;
				// Cleared before onButongguo runs, because onButongguo and submit_doTask_shenhe
				// both return at once while req is true.
				req=false;
				// Non-empty tips text goes into a confirm dialog, and only its confirm button
				// proceeds; empty or null text skips straight to validation.
				if ( parse.content != null && parse.content.length() > 0 )
				{
					
					Util.showCommon_Text_Dialog_Djs_Close( Activity_ShenHe_Butongguo.this,"审核提醒","确认审核不通过",
							new View.OnClickListener()
							{
								
								@Override
								public void onClick( View v )
								{
									onButongguo( view );
								}
							},parse.content );
				}
				else
				{
					onButongguo( view );
				}
			}
		},Common_Parse.class ).setBusiUrl( "get_butongguo_shenhe_tips.php" ).setParas( paras ).iExcute();
	}
	
	public void onButongguo( final View view )
	{
		//判断 是否点过了
		//判断 原因
		
		if ( req )
		{
			return;
		}
		
		
		// Holds the checked button's id, or -1 when nothing is checked.
		int childcount_radiobtn=rg_jubaolist.getCheckedRadioButtonId();
		if ( childcount_radiobtn < 0 )
		{
			Toast.makeText( this,"选择不通过原因",Toast.LENGTH_LONG ).show();
			return;
		}
		
		//选择的什么原因
		RadioButton rb_temt=rg_jubaolist.findViewById( childcount_radiobtn );
		KeyValue kv=(KeyValue)rb_temt.getTag();
		
		//填写了什么内容
		String msg=((EditText)findViewById( R.id.et_content )).getText().toString();
		
		// Text is required only for "105" and "107", with a length from 5 to 60 counted in chars;
		// for example, "12345" passes and "1234" is rejected.
		if ( kv.key.equals( "105" ) && msg.length() < 5 )
		{
			Toast.makeText( this,"原因不少于5个字",Toast.LENGTH_LONG ).show();
			return;
		}
		
		if ( kv.key.equals( "105" ) && msg.length() > 60 )
		{
			Toast.makeText( this,"原因不多于60个字",Toast.LENGTH_LONG ).show();
			return;
		}
		
		
		if ( kv.key.equals( "107" ) && msg.length() < 5 )
		{
			Toast.makeText( this,"原因不少于5个字",Toast.LENGTH_LONG ).show();
			return;
		}
		
		if ( kv.key.equals( "107" ) && msg.length() > 60 )
		{
			Toast.makeText( this,"原因不多于60个字",Toast.LENGTH_LONG ).show();
			return;
		}
		
		// Any other reason sends empty content, even if text was typed while the box was visible
		// for an earlier choice.
		if ( !kv.key.equals( "105" ) && !kv.key.equals( "107" ) )
		{
			msg="";
		}
		
		
		submit_doTask_shenhe( kv.key,msg );
	}
	
	private void submit_doTask_shenhe( String type,String content )
	{
		if ( req )
		{
			return;
		}
		
		Toast.makeText( Activity_ShenHe_Butongguo.this,"处理中...",Toast.LENGTH_LONG ).show();
		req=true;
		HashMap paras=new HashMap();
		paras.put( "dotask_id" ,"" + dotaskid );
		// Status is always "3" here; type carries the chosen key.
		paras.put( "status" ,"3" );
		paras.put( "type" ,type );
		paras.put( "content" ,content );
		
		new NetWorkReQuest( this,new NetWorkCalback()
		{
			@Override
			public void uicallback( final Object parseob )
			{
				if ( isFinishing() )
				{
					return;
				}
				BaseParse parse=(BaseParse)parseob;
				req=false;
				if ( parse.message != null && parse.message.length() > 0 )
				{
					Toast.makeText( Activity_ShenHe_Butongguo.this,parse.message,Toast.LENGTH_LONG ).show();
					
				}
				// The server message is toasted whatever the result, but only errorcode 0 closes
				// the screen; on failure the user can retry because req was cleared.
				if ( parse.errorcode == 0 )
				{
					finish();
				}
				
			}
		},BaseParse.class ).setBusiUrl( "submit_dotask_status.php" ).setParas( paras ).iExcute();
	}
	
	public void onBackClick( View view )
	{
		finish();
	}
	
	public void onMoreClick( View view )
	{
		finish();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
