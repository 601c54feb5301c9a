package com.common.walker.modules.withdraw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.R;

import java.util.List;

/**
 * Shows past withdrawals. Each row shows the record's strings exactly as given, with no
 * formatting.
 */
public final class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {
    public final List<WithdrawRecordData> data;

    /**
     * The list is held by reference. getData returns the same list, so callers must notify the
     * adapter after changing it.
     */
    public WithdrawRecordAdapter(List<WithdrawRecordData> list) {
        this.data = list;
    }

    public final List<WithdrawRecordData> getData() {
        return this.data;
    }

    /**
     * All four fields are set on every bind, so a recycled row never keeps text from an earlier
     * record.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        WithdrawRecordData data = this.data.get(i);
        viewHolder.getTitle().setText(data.getTitle());
        viewHolder.getDate().setText(data.getDate());
        viewHolder.getMoney().setText(data.getMoney());
        viewHolder.getOperation().setText(data.getOperation());
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_withrecord_record, viewGroup, false);
        return new ViewHolder(inflate);
    }

    public int getItemCount() {
        return this.data.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView date;
        public final TextView money;
        public final TextView operation;

        /**
         * Views are looked up once per holder so that binding does no view searches.
         */
        public ViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.withdrawTitle);
            this.title = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.date);
            this.date = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.withdrawMoney);
            this.money = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.operation);
            this.operation = (TextView) findViewById4;
        }

        public final TextView getDate() {
            return this.date;
        }

        public final TextView getMoney() {
            return this.money;
        }

        public final TextView getOperation() {
            return this.operation;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }
}
