// Stand-in for the Facebook SDK's LikeView: a "Beğen" button and a like count kept on the device; no network.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;

public class LikeView extends LinearLayout {

    public enum Style {
        STANDARD,
        BUTTON,
        BOX_COUNT
    }

    public enum AuxiliaryViewPosition {
        BOTTOM,
        INLINE,
        TOP
    }

    public enum ObjectType {
        UNKNOWN,
        OPEN_GRAPH,
        PAGE
    }

    public interface OnErrorListener {
        void onError(FacebookException e);
    }

    private Button likeButton;
    private TextView countView;

    private Style likeViewStyle = Style.STANDARD;
    private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;
    private OnErrorListener onErrorListener;
    private String objectId;
    private ObjectType objectType = ObjectType.UNKNOWN;
    private boolean liked;
    private int likeCount;

    public LikeView(Context context) {
        super(context);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        likeButton = new Button(context);
        likeButton.setText("Beğen");
        likeButton.setAllCaps(false);
        likeButton.setTextColor(Color.WHITE);
        likeButton.setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });

        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);

        setGravity(Gravity.CENTER);
        arrange();
        updateCount();
    }

    public void setLikeViewStyle(Style style) {
        likeViewStyle = style != null ? style : Style.STANDARD;
        arrange();
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
        auxiliaryViewPosition = position != null ? position : AuxiliaryViewPosition.BOTTOM;
        arrange();
    }

    /** Kept only; the stand-in has no failures to report. */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /** A new object starts unliked with a count of 0. */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType != null ? objectType : ObjectType.UNKNOWN;
        liked = false;
        likeCount = 0;
        updateCount();
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    private void toggleLike() {
        liked = !liked;
        likeCount += liked ? 1 : -1;
        updateCount();
    }

    private void updateCount() {
        likeButton.setSelected(liked);
        countView.setText(String.valueOf(likeCount));
    }

    /** INLINE puts the count beside the button, TOP above, BOTTOM below; BUTTON hides it. */
    private void arrange() {
        removeAllViews();
        setOrientation(auxiliaryViewPosition == AuxiliaryViewPosition.INLINE ? HORIZONTAL : VERTICAL);
        countView.setVisibility(likeViewStyle == Style.BUTTON ? GONE : VISIBLE);
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams countParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (auxiliaryViewPosition == AuxiliaryViewPosition.TOP) {
            addView(countView, countParams);
            addView(likeButton, buttonParams);
        } else {
            addView(likeButton, buttonParams);
            addView(countView, countParams);
        }
    }
}
