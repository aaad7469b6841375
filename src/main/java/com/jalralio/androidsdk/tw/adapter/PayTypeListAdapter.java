/*
 * Lists the available payment methods, each row showing the icon named by the entity's picname
 * next to the method's name. All rows share one click listener. It reads the PayTypeEntity from
 * the tapped row's tag, logs it, and switches on its id to start the matching WXPayBase flow. A
 * fresh WXPayBase is created on each tap. Rows are rebuilt on every call, and loadMore does
 * nothing.
 */
package com.jalralio.androidsdk.tw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.model.PayTypeEntity;
import com.jalralio.androidsdk.tw.plugin.WXPayBase;

public class PayTypeListAdapter extends MBaseAdapter<PayTypeEntity>{
    
    private static final String TAG = "WXPAY";
    /**
     * One listener serves every row because it takes its data from the view's tag instead of from
     * a captured position.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            PayTypeEntity pay = (PayTypeEntity) v.getTag();
            WXLogUtil.d(TAG, "支付方式：ID:"+pay.id+" name:"+pay.name);
            // pay type id -> payment channel
            switch (pay.id) {
                // The two Gash card ids open the same flow and differ only in the region string.
                // Any id not listed here does nothing.
                case WXConfig.WXPAY_MYCARDCARD:
                	new WXPayBase().openMycardCard();
                	break;
                case WXConfig.WXPAY_MYCARDONLINE:
                	new WXPayBase().openMycardOnline();
                	break;
                case WXConfig.WXPAY_GASHONLINE:
                	new WXPayBase().openGashOnline();
                	break;
                case WXConfig.WXPAY_GASHCARD_HK:
                    new WXPayBase().openGashCard("hk");
                    break;
                case WXConfig.WXPAY_GASHCARD_TW:
                    new WXPayBase().openGashCard("tw");
                    break;
                case WXConfig.WXPAY_GASHCARD_PAYPAL:
                	new WXPayBase().openPaypal();
                	break;
                case WXConfig.WXPAY_GASHCARD_MOL:
                    new WXPayBase().openMol();
                    break;
                case WXConfig.WXPAY_GOOGLEPLAY:
                    new WXPayBase().openGooglePlay();
                	break;
            }
        }
    };
    
    public PayTypeListAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadMore() {
        
    }

    @Override
    public View getExView(int position, View convertView, ViewGroup parent) {
        RelativeLayout viewLayout = new RelativeLayout(context);
        viewLayout.setPadding(0, 0, 20, 0);
        
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textlparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(20, 0, 0, 0);
        textView.setTextColor(Color.parseColor("#C38347"));
        textlparam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The image with id 1 is added only after this rule is set; this works because
        // RelativeLayout resolves RIGHT_OF at layout time.
        textlparam.addRule(RelativeLayout.RIGHT_OF, 1);
        // The background is looked up by name at run time; getIdentifier returns 0 when the
        // package has no such resource.
        viewLayout.setBackgroundResource(context.getResources().getIdentifier(
                "wx_listview_item_bg", "drawable", context.getPackageName()));
        viewLayout.addView(textView, textlparam);
        
        String productname = getItem(position).name;
        int productid = getItem(position).id;
        String drawableName = getItem(position).picname;
        // The tag is a new entity built from the row's id, name and picname, and the shared
        // listener reads it on tap.
        PayTypeEntity pay = new PayTypeEntity(productid, productname, drawableName);
        textView.setText(productname);
        
        ImageView imageView = new ImageView(context);
        imageView.setId(1);
        RelativeLayout.LayoutParams ImgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.addView(imageView,ImgParams);
        
        // If picname names no drawable, getIdentifier yields 0 and getDrawable throws
        // Resources.NotFoundException, so every picname has to match a drawable in the app.
        imageView.setBackgroundDrawable(context.getResources().getDrawable(
                context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName())));
        
        viewLayout.setTag(pay);
        viewLayout.setOnClickListener(listener);
        
        return viewLayout;
    }

}
