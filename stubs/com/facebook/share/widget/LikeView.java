// Stand-in for the Facebook SDK's LikeView: a plain "Beğen" button that keeps what its setters are given; no network.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookException;

public class LikeView extends Button {

    public enum Style {
        BUTTON,
        BOX_COUNT
    }

    public enum AuxiliaryViewPosition {
        INLINE
    }

    public enum ObjectType {
        PAGE
    }

    public interface OnErrorListener {
        void onError(FacebookException e);
    }

    private Style likeViewStyle;
    private AuxiliaryViewPosition auxiliaryViewPosition;
    private OnErrorListener onErrorListener;
    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Beğen");
        setAllCaps(false);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
    }

    public void setLikeViewStyle(Style style) {
        likeViewStyle = style;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
        auxiliaryViewPosition = position;
    }

    /**
     * The listener is only stored and never called here, unlike the SDK view, which reports its
     * like errors to it.
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
