package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Model.ModelWalletHistory;
import in.prisatia.doctorplus.R;

import java.util.List;

/**
 * Shows wallet transactions with date, description and a signed amount in rupees.
 */
public class AdapterWalletHistory extends RecyclerView.Adapter<AdapterWalletHistory.MyViewHolder> {

    Context context;
    List<ModelWalletHistory> list;

    public AdapterWalletHistory(Context context, List<ModelWalletHistory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_history_rv, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelWalletHistory model=list.get(position);

        holder.date.setText(model.getDate());
        holder.description.setText(model.getDescription());


        // transactionAmount must be non-null, because equals is called on it.
        String transactionAmount=model.getTransactionAmount();
        String creditamount=model.getCreditAmount();
        String debitamount=model.getDebitAmount();


        // The sign comes from string equality: a match with the credit amount shows "+ " and the
        // rupee_symbol string, and a match with the debit amount shows "- ". Otherwise the
        // transaction amount shows without a sign.
        holder.amount.setText(context.getResources().getString(R.string.rupee_symbol)+" "+transactionAmount);
        if(transactionAmount.equals(  creditamount)){

            holder.amount.setText("+ "+context.getResources().getString(R.string.rupee_symbol)+" "+model.getCreditAmount());
            }
         // If both amounts match, debit wins because this check runs second.
         if(transactionAmount.equals(debitamount))
         {

             holder.amount.setText("- "+context.getResources().getString(R.string.rupee_symbol)+" "+model.getDebitAmount());

        }


    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView date, amount, description;

        public MyViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.item_wallet_date_id);
            amount = itemView.findViewById(R.id.item_wallet_amount_id);
            description = itemView.findViewById(R.id.item_wallet_msg_id);
        }
    }
}
