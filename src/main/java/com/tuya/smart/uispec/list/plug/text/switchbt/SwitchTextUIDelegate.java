/*
 * Delegate for text rows with a switch. It matches SwitchTextBean items, inflates the switch
 * layout and binds beans through SwitchTextViewHolder. Its operator gives every holder the same
 * checked-change listener. When a switch flips, that listener takes the bean from the button's
 * tag, writes the new state and the button into it, and then hands the bean to the
 * OnSwitchListener if one is set.
 */
package com.tuya.smart.uispec.list.plug.text.switchbt;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispecs.R;

public class SwitchTextUIDelegate extends BaseUIDelegate<SwitchTextBean, SwitchTextViewHolder> {

    /**
     * Every holder receives the same listener instance; the bean each event acts on is found
     * through the button's tag, not through the holder.
     */
    private IOperator mOperator = new IOperator<SwitchTextViewHolder>() {
        @Override
        public void listenerBind(SwitchTextViewHolder holder) {
            if (mSwitchListener != null) {
                holder.updateSwitchListener(mSwitchListener);
            }
        }
    };

    private OnSwitchListener mOnSwitchListener = null;

    private CompoundButton.OnCheckedChangeListener mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Requires the button's tag to hold this row's SwitchTextBean. Any other tag type
            // makes the cast throw, and a null tag fails on setOpen.
            SwitchTextBean switchTextBean = (SwitchTextBean) buttonView.getTag();
            // The bean is updated before the callback, so the listener sees the new state and can
            // reach the button through the bean.
            switchTextBean.setOpen(isChecked);
            switchTextBean.setmButton(buttonView);
            if (mOnSwitchListener != null) {
                mOnSwitchListener.onSwitchChanged(switchTextBean);
            }
        }
    };

    public SwitchTextUIDelegate(Context context) {
        super(context);
    }

    @Nullable
    @Override
    protected IOperator generateOperator() {
        return mOperator;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.baselist_delegate_text_switch;
    }

    @Override
    protected boolean isUIItemBeanYouT(IUIItemBean bean) {
        return bean instanceof SwitchTextBean;
    }

    /**
     * Can be set or replaced at any time, because the shared switch listener reads this field on
     * each change; null just stops the notifications.
     */
    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    @Override
    protected SwitchTextViewHolder generateViewHolder(View view) {
        return new SwitchTextViewHolder(view);
    }

    @Override
    protected void updateViewHolder(SwitchTextViewHolder holder, SwitchTextBean bean) {
        holder.update(bean);
    }
}
