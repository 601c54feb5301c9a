/*
 * Fills fixed-size grid cells with withdrawal options, each showing an amount, an optional coin
 * price and an optional label. Each cell is styled by whether its option is enabled and selected.
 * The adapter only reads the list: selection and enable state come from each WithdrawData, so a
 * caller changes them on the items and then notifies the adapter to rebind. Taps are passed with
 * the bound position to the listener set through setOnItemClickListener, which may be unset.
 */
package com.common.walker.modules.withdraw;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.R;
import com.common.walker.common.OnItemClickListener;
import com.prinotec.cnframework.HBApplication;

import java.util.List;

public final class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ViewHolder> {
    public final List<WithdrawData> data;
    /**
     * Width in pixels that every cell's size is derived from in onCreateViewHolder.
     */
    public final int recyclerViewWidth;
    /**
     * May be null, and clicks are then ignored.
     */
    public OnItemClickListener listener;

    public WithdrawAdapter(List<WithdrawData> data, int recyclerViewWidth) {
        this.data = data;
        this.recyclerViewWidth = recyclerViewWidth;
    }

    public final List<WithdrawData> getData() {
        return this.data;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        WithdrawData data = this.data.get(position);
        viewHolder.getMoney().setText(String.valueOf(data.getMoney()));
        // An empty coins string hides the price. A null coins value would throw here.
        if (data.getCoins().length() == 0) {
            viewHolder.getCoins().setVisibility(View.GONE);
        } else {
            viewHolder.getCoins().setVisibility(View.VISIBLE);
            viewHolder.getCoins().setText(new StringBuilder("售价:").append(data.getCoins()).append("金币").toString());
        }
        viewHolder.getMoney().setTextColor(HBApplication.Companion.getContext().getResources().getColor(data.getEnable() ? R.color.black : R.color.gray));
        viewHolder.getCoins().setTextColor(HBApplication.Companion.getContext().getResources().getColor(!data.getEnable() ? R.color.gray : R.color.black));
        // The newer-only label takes precedence over cash type 2, and both labels use the same
        // background. Every other item hides the label, so a recycled cell does not keep a
        // previous item's label.
        if (data.getNewerOnly()) {
            viewHolder.getWithdrawLabel().setBackgroundResource(R.drawable.withdraw_newer_only_selected);
            viewHolder.getWithdrawLabel().setVisibility(View.VISIBLE);
            viewHolder.getWithdrawLabel().setText("新人专享");
        } else if (data.getCashType() == 2) {
            viewHolder.getWithdrawLabel().setBackgroundResource(R.drawable.withdraw_newer_only_selected);
            viewHolder.getWithdrawLabel().setVisibility(View.VISIBLE);
            viewHolder.getWithdrawLabel().setText("提现卡专享");
        } else {
            viewHolder.getWithdrawLabel().setVisibility(View.GONE);
        }
        // Selected cells show white text on the selected background. Unselected cells show gray
        // amounts when disabled and dark gray otherwise, and the description text is always dark
        // gray.
        if (data.isSelected()) {
            viewHolder.getContentView().setBackgroundResource(R.drawable.bg_withdraw_item_selected);
            viewHolder.getCoins().setTextColor(Color.WHITE);
            viewHolder.getMoney().setTextColor(Color.WHITE);
            viewHolder.getMoneyDesc().setTextColor(Color.WHITE);
        } else {
            viewHolder.getContentView().setBackgroundResource(R.drawable.bg_withdraw_item_unselected);
            viewHolder.getCoins().setTextColor(data.getEnable() ? Color.parseColor("#666666") : HBApplication.Companion.getContext().getResources().getColor(R.color.gray));
            viewHolder.getMoney().setTextColor(data.getEnable() ? Color.parseColor("#666666") : HBApplication.Companion.getContext().getResources().getColor(R.color.gray));
            viewHolder.getMoneyDesc().setTextColor(Color.parseColor("#666666"));
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. The position passed on is the value captured at bind time and is not re-read
        // when the click happens.
        viewHolder.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Skips the callback when the captured position equals NO_POSITION (-1).
                if (position != RecyclerView.NO_POSITION) {
                    OnItemClickListener listener = WithdrawAdapter.this.listener;
                    if (listener != null) {
                        listener.onClick(view, position);
                    }
                }
            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets RecyclerView attach the cell itself. The
        // layout params from the XML are then replaced on the next line.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw, parent, false);
        // Three items per row
        view.setLayoutParams(new ViewGroup.LayoutParams(this.recyclerViewWidth / 3, (int) (((double) (this.recyclerViewWidth / 3)) * 0.77d)));
        return new ViewHolder(view);
    }

    public int getItemCount() {
        return this.data.size();
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Looks up the cell's five views once per inflated cell, so binding does not search the view
     * tree again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final View contentView;
        public final TextView withdrawLabel;
        public final TextView coins;
        public final TextView money;
        public final TextView moneyDesc;

        public ViewHolder(View view) {
            super(view);
            this.contentView = view.findViewById(R.id.contentView);
            this.withdrawLabel = view.findViewById(R.id.withdrawLabel);
            this.coins = view.findViewById(R.id.coins);
            this.money = view.findViewById(R.id.currentMoneyTextView);
            this.moneyDesc = view.findViewById(R.id.currentMoneyDesc);
        }

        public final TextView getCoins() {
            return this.coins;
        }

        public final View getContentView() {
            return this.contentView;
        }

        public final TextView getMoney() {
            return this.money;
        }

        public final TextView getMoneyDesc() {
            return this.moneyDesc;
        }

        public final TextView getWithdrawLabel() {
            return this.withdrawLabel;
        }
    }
}
