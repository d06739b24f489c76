/*
 * Shows a row of selectable dates and highlights the one whose position equals the static
 * TimeSlotFragment.index. Taps are forwarded through an optional ClickListener set with
 * setClickListener, which receives the tapped view and its adapter position. The adapter never
 * changes the highlight itself, so it moves only when TimeSlotFragment.index changes and the rows
 * are rebound.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Fragment.TimeSlotFragment;
import in.prisatia.doctorplus.Model.ModelDateSelect;
import in.prisatia.doctorplus.R;
import in.prisatia.doctorplus.utils.ClickListener;

import java.util.List;

public class AdapterDateSelect extends RecyclerView.Adapter<AdapterDateSelect.MyViewHolder> {

    Context context;
    List<ModelDateSelect> list;
    public String dateValue;
    private ClickListener clickListener;

    public AdapterDateSelect(Context context, List<ModelDateSelect> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_select_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ModelDateSelect data = list.get(position);

        holder.date.setText(data.getDate());

        // Both branches set background and text colour because holders are reused; without the
        // else branch a recycled row would keep the accent highlight. Example: with index 2, only
        // row 2 gets colorAccent with white text, and every other row gets a white background with
        // gray (#808080) text.
        if (TimeSlotFragment.index == position){
            holder.itemView.setBackgroundResource(R.color.colorAccent);

            holder.date.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));

            holder.date.setTextColor(Color.parseColor("#808080"));
        }

    }

    /**
     * Until a listener is set, taps on rows are ignored by the null check in onClick.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView date;
        CardView cardItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.item_date_select_date_id);
            cardItem = itemView.findViewById(R.id.cardView_item_date);

            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was removed
            // before the tap is handled, and that raw value is passed on to the listener.
            if (clickListener != null) {
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

}
