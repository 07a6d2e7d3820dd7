/*
 * Files a rejection appeal for the record whose id arrives as the "do_id" extra. The reasons are
 * radio buttons defined in the layout, and each button's tag holds a string code. The image slots
 * call onPickImg, which lets the user pick one gallery image, uploads it, and stores the returned
 * server path on the slot's tag. onJubaoClick then checks the reason and text, joins every slot
 * tag into a comma list, and posts it all with status "3". The req flag is shared by image uploads
 * and the final submit, so neither can start while the other is pending.
 */
package com.quasalor.zhulihui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.util.HashMap;
import java.util.List;

public class Activity_ShenSu_Jushou extends AppCompatActivity
{
	/**
	 * Group of reason buttons from the layout; each button's tag is the reason code sent as
	 * type_shensu.
	 */
	RadioGroup rg_jubaolist;
	
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		outState.putString( "do_id" ,do_id );
		super.onSaveInstanceState( outState );
	}
	
	/**
	 * Record id from the "do_id" intent extra; it is kept across recreation through the state
	 * bundle.
	 */
	String do_id="";
	
	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		do_id=savedInstanceState.getString( "do_id" );
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_shensu_jushou );
		
		((TextView)findViewById( R.id.tv_bar_title )).setText( "拒收申诉" );
		Util.setTRANSLUCENT_STATUS( this );
		
		
		if ( savedInstanceState != null )
		{
			// On recreation the saved id is used and the intent is not read again.
			do_id=savedInstanceState.getString( "do_id" );
		}
		else
		{
			do_id=getIntent().getStringExtra( "do_id" );
		}
		
		
		rg_jubaolist=(RadioGroup)findViewById( R.id.rg_jubaolist );
		final EditText et_content=(EditText)findViewById( R.id.et_content );
		
		rg_jubaolist.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( RadioGroup group,int checkedId )
			{
				// The text box is shown only while the rb_three button is checked.
				if ( checkedId == R.id.rb_three )
				{
					et_content.setVisibility( View.VISIBLE );
				}
				else
				{
					et_content.setVisibility( View.GONE );
				}
			}
		} );
		
		
		
	}
	
	public void onPickImg( View v )
	{
		// The clicked view itself is the image slot; after a successful upload it receives both
		// the preview and the server path.
		final ImageView iv_icon=(ImageView)v;
		if ( req )
		{
			Toast.makeText( Activity_ShenSu_Jushou.this,"请等待上传图片",Toast.LENGTH_LONG ).show();
			return;
		}
		// Single-selection gallery picker, limited to one compressed image.
		PictureSelector.create( Activity_ShenSu_Jushou.this )
		               .openGallery( PictureMimeType.ofImage() )
		               // 设置图片选择引擎
		               .imageEngine( GlideEngine.createGlideEngine() )
		               // 是否使用微信图片选择风格
		               .isWeChatStyle( true )
		               // 最大图片选择数量
		               .maxSelectNum( 1 )
		               .isCompress( true )
		               .selectionMode( PictureConfig.SINGLE )
		               .forResult( new OnResultCallbackListener< LocalMedia >()
		               {
			               @Override
			               public void onResult( final List< LocalMedia > result )
			               {
				               // 结果回调
				               if ( result != null && result.size() > 0 )
				               {
					               
					               String picp=result.get( 0 ).getPath();
					               // On devices where ZMFilePath.isAndroidQ() is true, the path
					               // from getAndroidQToPath is used for both the preview decode
					               // and the upload.
					               if ( ZMFilePath.isAndroidQ() )
					               {
						               picp=result.get( 0 ).getAndroidQToPath();
					               }
					               
					               // Decoded now, but shown only if the upload succeeds.
					               final Bitmap myBitmap=BitmapFactory.decodeFile( picp );
					               
					               
					               HashMap paras=new HashMap();
					               String[] imgfiles=new String[1];
					               
					               imgfiles[0]=picp;
					               
					               new NetWorkReQuest( Activity_ShenSu_Jushou.this,new NetWorkCalback()
					               {
						               @Override
						               public void uicallback( final Object parseob )
						               {
							               if ( isFinishing() )
							               {
								               return;
							               }
							               // The flag is cleared and the loading dialog closed on
							               // every result, so a failed upload still lets the user
							               // pick again.
							               req=false;
							               Util.CloseLoadingDialog();
							               Upload_PictureParse parse=(Upload_PictureParse)parseob;
							               if ( parse.errorcode == 0 )
							               {
								               //显示图片
								               iv_icon.setImageBitmap( myBitmap );
								               // The tag holds the server-side path; onJubaoClick
								               // collects only slots whose tag is set.
								               iv_icon.setTag( parse.imgpath );
							               }
							               else
							               {
								               if ( parse.message != null && parse.message.length() > 0 )
								               {
									               Toast.makeText( Activity_ShenSu_Jushou.this,parse.message,Toast.LENGTH_LONG ).show();
								               }
							               }
						               }
					               },Upload_PictureParse.class ).setBusiUrl( "upload_picture.php" ).setParas( paras ).setFilePath( imgfiles ).iExcute();
					               
					               // Blocks new picks and onJubaoClick until the upload callback
					               // clears it.
					               req=true;
					               Util.ShowLoadingDialog( Activity_ShenSu_Jushou.this,"上传中..." );
					               
					               
				               }
			               }
			
			               @Override
			               public void onCancel()
			               {
			               }
		               } );
		
	}
	
	
	/**
	 * Busy flag shared by onPickImg and onJubaoClick.
	 */
	boolean req=false;
	
	public void onJubaoClick( View view )
	{
		//判断 是否点过了
		//判断 举报 原因 
		
		if ( req )
		{
			return;
		}
		
		
		// Holds -1 when no reason is checked.
		int childcount_radiobtn=rg_jubaolist.getCheckedRadioButtonId();
		if ( childcount_radiobtn < 0 )
		{
			Toast.makeText( this,"选择举报原因",Toast.LENGTH_LONG ).show();
			return;
		}
		
		//选择的什么原因
		RadioButton rb_temt=(RadioButton)rg_jubaolist.findViewById( childcount_radiobtn );
		// The tag is cast to String, so every reason button in the layout must carry a string tag.
		String jubao_code=(String)rb_temt.getTag();
		
		//填写了什么内容
		String msg=((EditText)findViewById( R.id.et_content )).getText().toString();
		
		// Only code "2" requires text, 5 to 60 chars long; any other code sends empty content.
		if ( jubao_code.equals( "2" ) && msg.length() < 5 )
		{
			Toast.makeText( this,"举报原因不少于5个字",Toast.LENGTH_LONG ).show();
			return;
		}
		
		if ( jubao_code.equals( "2" ) && msg.length() > 60 )
		{
			Toast.makeText( this,"举报原因不多于60个字",Toast.LENGTH_LONG ).show();
			return;
		}
		
		
		if ( !jubao_code.equals( "2" ) )
		{
			msg="";
		}
		
		//填写了图片吗
		//拼接数据
		LinearLayout ll_add_img=(LinearLayout)findViewById( R.id.ll_imgs );
		String imgpaths="";
		// Joins the tags of all slots in order, skipping empty ones; for example, tags "a.jpg",
		// null and "b.jpg" give "a.jpg,b.jpg", and no tags at all give "".
		for ( int i=0;i < ll_add_img.getChildCount();i++ )
		{
			// Every child of ll_imgs is cast to ImageView.
			ImageView iv_temp=(ImageView)ll_add_img.getChildAt( i );
			
			if ( iv_temp.getTag() != null )
			{
				
				if ( imgpaths.length() > 0 )
				{
					
					imgpaths=imgpaths + "," + (String)iv_temp.getTag();
				}
				else
				{
					imgpaths=(String)iv_temp.getTag();
				}
			}
		}
		
		req=true;
		HashMap paras=new HashMap();
		paras.put( "content" ,msg + ""  );
		paras.put( "path_imgs" ,imgpaths + ""  );
		paras.put( "type_shensu" ,jubao_code + ""  );
		// Status "3" marks this as a rejection appeal; the no-delivery screen sends "2" to the
		// same endpoint.
		paras.put( "status" ,"3" );
		paras.put( "do_id" ,"" + do_id );
		
		new NetWorkReQuest( this,new NetWorkCalback()
		{
			@Override
			public void uicallback( final Object parseob )
			{
				// Cleared before the finishing check, so the flag is reset even when the screen is
				// closing.
				req=false;
				if ( isFinishing() )
				{
					return;
				}
				BaseParse parse=(BaseParse)parseob;
				
				if ( parse.message != null && parse.message.length() > 0 )
				{
					Toast.makeText( Activity_ShenSu_Jushou.this,parse.message,Toast.LENGTH_LONG ).show();
				}
				// The message is toasted regardless of the result, and the screen closes only on
				// errorcode 0.
				if ( parse.errorcode == 0 )
				{
					finish();
				}
			}
		},BaseParse.class ).setBusiUrl( "submit_zengding_status.php" ).setParas( paras ).iExcute();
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
