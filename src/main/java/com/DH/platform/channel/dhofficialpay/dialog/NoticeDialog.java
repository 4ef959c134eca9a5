/*
 * Builds a centered two-button notice dialog from a layout looked up by name, then caches its
 * title, content, header background and button views so callers can fill in text and attach click
 * handlers. Each constructor applies the theme, sets cancel-on-outside-touch, inflates the layout
 * and then finds the views, in that order. The text and button setters assume their views exist in
 * the layout; only setTopBg tolerates a missing view.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.platform.channel.dhofficialpay.utils.DHResourceUtils;

public class NoticeDialog extends Dialog {
	private static final String TAG = "DH_NoticeDialog";
	private Context context;
	private TextView dialog_text_content;
	private TextView dialog_text_title;
	private Button btn01,btn02;
	private RelativeLayout dialog_top_bg;
	
	
	/**
	 * Uses the dalvadex_pay_DialogNotice style; the other constructor takes an explicit theme.
	 */
	public NoticeDialog(final Context context,boolean CanceledOnTouchOutside) {
		// The style resource ID is resolved by name at run time through DHResourceUtils rather
		// than through a compiled R constant.
		super(context , DHResourceUtils.getStyle("dalvadex_pay_DialogNotice", context));
		this.context = context;
		setCanceledOnTouchOutside(CanceledOnTouchOutside);
		setDialogViewWithLayout(DHResourceUtils.getLayout("dalvadex_pay_dialog_notice_two_layout", context));
		// FindView must come after setDialogViewWithLayout, because findViewById searches the
		// content view set there and would return null before it.
		FindView();
	}
	
	public NoticeDialog(final Context context,int theme, boolean CanceledOnTouchOutside) {
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(CanceledOnTouchOutside);
		setDialogViewWithLayout(DHResourceUtils.getLayout("dalvadex_pay_dialog_notice_two_layout", context));
		FindView();
	}
	
	/**
	 * Inflates with a null parent, so the root element's layout params from the XML are not
	 * applied; the window is then centered.
	 */
	private void setDialogViewWithLayout(int lagout) {
        View view = LayoutInflater.from(context).inflate(lagout, null);
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
    }
		
	private void FindView(){
		btn01 = (Button) findViewById(DHResourceUtils.getId("dialog_btn01", context));
		btn02 = (Button) findViewById(DHResourceUtils.getId("dialog_btn02", context));
		dialog_top_bg = (RelativeLayout) findViewById(
				DHResourceUtils.getId("dialog_twobtn_top_bg", context));
		dialog_text_title = (TextView) findViewById(
				DHResourceUtils.getId("dialog_twobtn_title", context));
		dialog_text_content = (TextView) findViewById(
				DHResourceUtils.getId("dialog_twobtn_content", context));
	}
	
	/**
	 * Shows only when not already showing, so repeated calls do nothing extra.
	 */
	public void openDialog() {
        if (!this.isShowing())
            show();
    }

    /**
     * Dismisses only when showing, so it is harmless to call on a hidden dialog.
     */
    public void closeDialog() {
        if (this.isShowing())
            dismiss();
    }

    public void setTitlText(String string) {
        dialog_text_title.setText(string);

    }

    public void setTitlText(int resid) {
        dialog_text_title.setText(resid);

    }

    public void setContentText(String string) {
        dialog_text_content.setText(string);

    }

    public void setContentText(int resid) {
        dialog_text_content.setText(resid);

    }

    /**
     * Unlike the String overload, this one keeps any styling spans carried by the text.
     */
    public void setContentText(CharSequence string){
        dialog_text_content.setText(string);
    }
    
    /**
     * Guarded because the layout may lack the header background view; the other setters have no
     * such guard.
     */
    public void setTopBg(int resid){
    	if(dialog_top_bg != null)
    		dialog_top_bg.setBackgroundResource(resid);
    }
    
    /**
     * Sets the label and replaces any earlier listener; clicking does not close the dialog unless
     * the listener does so.
     */
    public void setBtn01ClickListener(String str,View.OnClickListener listener){
    	btn01.setText(str);
    	btn01.setOnClickListener(listener);
    }
    public void setBtn02ClickListener(String str,View.OnClickListener listener){
    	btn02.setText(str);
    	btn02.setOnClickListener(listener);
    }
    public void setBtn01ClickListener(int resid,View.OnClickListener listener){
    	btn01.setText(resid);
    	btn01.setOnClickListener(listener);
    }
    public void setBtn02ClickListener(int resid,View.OnClickListener listener){
    	btn02.setText(resid);
    	btn02.setOnClickListener(listener);
    }
}
