/*
 * Draws each price tier as a row with a money icon, a text made of the gold amount and the name,
 * and a rounded price button. Only the button reacts to taps. It reads the tier stored in its own
 * tag and opens a Play800PayTypeList dialog for that tier. Rows are rebuilt on every call, and
 * loadMore does nothing.
 */
package com.jalralio.androidsdk.tw.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.model.PayPriceEntity;
import com.jalralio.androidsdk.tw.ui.Play800PayTypeList;

public class PayPriceListAdapter extends MBaseAdapter<PayPriceEntity> {

    public PayPriceListAdapter(Context context) {
        super(context);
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
                canvas.drawRoundRect(new RectF(0, 0, WXConfig.BtnW, WXConfig.BtnH),
                        WXConfig.BtnR, WXConfig.BtnR, paint);
            }
        });

        btnView.setBackgroundDrawable(mDrawable);
        RelativeLayout.LayoutParams bntlparam = new RelativeLayout.LayoutParams(
                                                    WXConfig.BtnW, WXConfig.BtnH);
        bntlparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The three fields are copied into a new entity that becomes the button's tag, so the
        // click handler does not depend on position.
        String price = getItem(position).price;
        int gold = getItem(position).gold;
        String exchangeRatio = getItem(position).name;
        PayPriceEntity entity = new PayPriceEntity(price, gold, exchangeRatio);
        btnView.setTag(entity);
        viewLayout.addView(btnView, bntlparam);
        
        // Gold 100 with name "x" shows as "100 x".
        textView.setText(new StringBuilder(String.valueOf(gold)).append(" ").append(exchangeRatio)
                                                               .toString());
        btnView.setTextSize(12);
        btnView.setText("￥" + price);
        // White price text here, against the red text on the Google rows.
        btnView.setTextColor(Color.WHITE);
        // 加粗
        btnView.getPaint().setFakeBoldText(true);
        // The row layout has no listener of its own, so taps outside the button do nothing.
        btnView.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		PayPriceEntity pay = (PayPriceEntity) v.getTag();
				payTypeOpen(pay);
			}
        });
        return viewLayout;
    }

    /**
     * A new dialog is created and shown on every tap, so the context must be able to host a
     * dialog.
     */
    public void payTypeOpen(PayPriceEntity pay) {
        new Play800PayTypeList(context, pay).show();
    }
}
