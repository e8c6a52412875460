/*
 * Device row with a name, a wallet line, a background container and a check box, inflated from a
 * layout and filled from XML attributes. Clicks on the row go to an optional
 * OnDeviceClickListener. setSelectedStyle recolours both texts, swaps the container background and
 * sets the check box, so the selection state lives in the box and its styling, not in a field.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fc.clock.R;

public class SelectDevice extends FrameLayout {

  TextView deviceName;

  TextView walletInfo;

  ConstraintLayout itemContainer;

  CheckBox selectBox;

  private OnDeviceClickListener deviceClickListener;

  public SelectDevice(@NonNull Context context) {
    this(context, null);
  }

  public SelectDevice(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SelectDevice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Inflating with this view as root attaches the layout, so the four lookups find the row's own
    // children.
    View view = LayoutInflater.from(context).inflate(R.layout.device_item, this);
    deviceName = view.findViewById(R.id.device_name);
    walletInfo = view.findViewById(R.id.wallet_info);
    itemContainer = view.findViewById(R.id.bg_container);
    selectBox = view.findViewById(R.id.iv_select);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectDevice);
    // When sd_color is absent the text color falls back to the black color resource; both texts
    // share it.
    int color = typedArray.getColor(R.styleable.SelectDevice_sd_color,getResources().getColor(R.color.black));

    String device_name = typedArray.getString(R.styleable.SelectDevice_sd_device_name);

    String wallet_info = typedArray.getString(R.styleable.SelectDevice_sd_wallet_info);

    // Null strings from missing attributes show as empty text.
    setInfo(device_name, wallet_info,color);

    // The listener sits on the row itself, so callbacks receive this SelectDevice rather than an
    // inner view.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyDeviceClick(v);
      }
    });
    typedArray.recycle();
  }


  private void setInfo(String deviceNameStr, String walletInfoStr,int color) {

    deviceName.setTextColor(color);
    walletInfo.setTextColor(color);
    deviceName.setText(deviceNameStr);
    walletInfo.setText(walletInfoStr);
  }

  public void setDeviceName(String deviceNameStr) {
    deviceName.setText(deviceNameStr);
  }

  public void setWalletInfo(String walletInfoStr) {
    walletInfo.setText(walletInfoStr);
  }

  public void setSelectedStyle(int fontColor,int bgId,boolean selected) {
    deviceName.setTextColor(fontColor);
    walletInfo.setTextColor(fontColor);
    // bgId must be a drawable resource id; Resources.getDrawable throws for an id it cannot find.
    itemContainer.setBackground(getResources().getDrawable(bgId));
    selectBox.setChecked(selected);
  }

  public interface OnDeviceClickListener {
    void onDeviceClick(View view);
  }

  public void setDeviceClickListener(OnDeviceClickListener deviceClickListener) {
    this.deviceClickListener = deviceClickListener;
  }

  /**
   * Public, so callers can fire the callback without a click; it does nothing while no listener is
   * set.
   */
  public void notifyDeviceClick(View view) {
    if(deviceClickListener != null) {
      deviceClickListener.onDeviceClick(view);
    }
  }
}
