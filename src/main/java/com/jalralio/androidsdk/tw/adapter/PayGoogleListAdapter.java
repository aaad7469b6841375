/*
 * Draws each Google Play product as a row with a money icon, the product's description and a
 * rounded price button, and starts a purchase when either is tapped. A new row is built on every
 * call, because convertView is never reused. The purchase goes through the Googlebilling
 * singleton. payGoogleOpen first passes the product name and the adapter's bundle with setParam.
 * It then calls Purchase, which takes no arguments and so relies on that earlier call.
 */
package com.jalralio.androidsdk.tw.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.model.PayGoogleEntity;
import com.jalralio.androidsdk.tw.plugin.Googlebilling;

public class PayGoogleListAdapter extends MBaseAdapter<PayGoogleEntity> {

    /**
     * Extras passed to Googlebilling with every purchase; they stay null when the one-argument
     * constructor is used.
     */
    Bundle bundle;

    public PayGoogleListAdapter(Context context) {
        super(context);
    }

    public PayGoogleListAdapter(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
    }

    @Override
    public void loadMore() {
    }

    @Override
    public View getExView(int position, View convertView, ViewGroup parent) {
        RelativeLayout viewLayout = new RelativeLayout(context);
        viewLayout.setBackgroundColor(WXConfig.PayListViewBack);
        viewLayout.setPadding(10, 15, 20, 15);

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundDrawable(context.getResources().getDrawable(
                context.getResources().getIdentifier("wx_money", "drawable",
                        context.getPackageName())));
        // The text view's RIGHT_OF rule points at this id, which keeps the description to the
        // right of the icon.
        imageView.setId(2);
        viewLayout.addView(imageView);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textlparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(20, 0, 0, 0);
        textView.setTextColor(Color.BLACK);
        textlparam.addRule(RelativeLayout.RIGHT_OF, 2);
        textlparam.addRule(RelativeLayout.CENTER_VERTICAL);
        viewLayout.addView(textView, textlparam);

        Button btnView = new Button(context);
        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(WXConfig.PayBtnBack);
                // Paints a rounded rectangle at the fixed WXConfig button size and corner radius,
                // the same size the button's layout params give it below.
                canvas.drawRoundRect(new RectF(0, 0, WXConfig.BtnW, WXConfig.BtnH),
                        WXConfig.BtnR, WXConfig.BtnR, paint);
            }
        });

        btnView.setBackgroundDrawable(mDrawable);
        RelativeLayout.LayoutParams bntlparam = new RelativeLayout.LayoutParams(WXConfig.BtnW,
                WXConfig.BtnH);
        bntlparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewLayout.addView(btnView, bntlparam);

        // The shown title comes from desc, while the value later sent to billing comes from the
        // row's name.
        String productname = getItem(position).desc;
        String productid = getItem(position).name;
        String price = getItem(position).price;
        textView.setText(productname);
        btnView.setTextSize(12);
        btnView.setText("￥" + price);
        btnView.setTextColor(Color.RED);
        // 加粗
        btnView.getPaint().setFakeBoldText(true);
        // The click handler reads the product back from this tag rather than from position, so
        // each row carries its own entity.
        viewLayout.setTag(new PayGoogleEntity(productid, productid, price));
        viewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayGoogleEntity pay = (PayGoogleEntity) v.getTag();
                payGoogleOpen(pay);
            }
        });
        // The price button takes the tap itself, so it buys the row's product as well.
        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewLayout.performClick();
            }
        });

        return viewLayout;
    }

    /**
     * Both calls go to the same singleton instance, so setParam has to run before Purchase for the
     * chosen product to be the one bought.
     */
    public void payGoogleOpen(PayGoogleEntity pay) {
        Googlebilling.getInstance().setParam(pay.name, bundle);
        Googlebilling.getInstance().Purchase();
    }
}
