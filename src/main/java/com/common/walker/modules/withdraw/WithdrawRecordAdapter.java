/*
 * Displays withdrawal records as a list, one row per item, copying the title, date, money and
 * operation values into each row's text views. The list is kept as given and its current size is
 * reported on each query. Callers therefore change the list and then notify the adapter for the
 * rows to update.
 */
package com.common.walker.modules.withdraw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.walker.R;

import java.util.List;

public final class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.ViewHolder> {
    public final List<WithdrawRecordData> data;

    public WithdrawRecordAdapter(List<WithdrawRecordData> list) {
        this.data = list;
    }

    public final List<WithdrawRecordData> getData() {
        return this.data;
    }

    /**
     * All four texts are set on every bind, so a recycled row keeps nothing from the item it
     * showed before.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        WithdrawRecordData data = this.data.get(position);
        viewHolder.getTitle().setText(data.getTitle());
        viewHolder.getDate().setText(data.getDate());
        viewHolder.getMoney().setText(data.getMoney());
        viewHolder.getOperation().setText(data.getOperation());
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Passing the parent
        // still lets the row's XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withrecord_record, parent, false);
        return new ViewHolder(view);
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Finds the row's four text views once when the row is inflated and keeps them for every later
     * bind of that row.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView date;
        public final TextView money;
        public final TextView operation;

        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.withdrawTitle);
            this.date = view.findViewById(R.id.date);
            this.money = view.findViewById(R.id.withdrawMoney);
            this.operation = view.findViewById(R.id.operation);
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
