/*
 * Shows a list of question-and-answer items in a RecyclerView, one row per ModelFaq. Each row's
 * header shows the question and an expandable section holds the answer. Tapping the header opens
 * or closes that section. The adapter keeps the caller's list by reference, so the row count
 * follows that list's current size.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Model.ModelFaq;
import in.prisatia.doctorplus.R;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdapterFaq extends RecyclerView.Adapter < AdapterFaq.MyViewHolder > {
    Context context;
    List < ModelFaq > list;

    public AdapterFaq(Context context, List < ModelFaq > list) {
            this.context = context;
            this.list = list;
        }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_rv, parent, false);
            return new MyViewHolder(view);
        }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The list is read by position on every bind, so a change to its size needs a notify
            // call before the next layout.
            ModelFaq model=list.get(position);

             String question = model.getQues();
            String answer = model.getAns();

            // Plain string concatenation is used here, so a question "How to book?" shows as "Q.
            // How to book?".
            holder.faqHeader.setText("Q. " +question);
            // The click listener set below captures this holder, so a tap always toggles the
            // answer section of the row that was tapped.
            holder.faqChildText.setText(answer);

            // Single FAQ view click to expand/collapse
            holder.faqHeader.setOnClickListener(view -> {
                // Toggle the expanded state of the child layout
                holder.faqChild.toggle();
            });
        }

    @Override
    public int getItemCount() {
        return list.size();
        }

    /**
     * Looks up the header text, the expandable answer container and the answer text once per
     * inflated row, so binding only sets text and a listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView faqHeader;
        ExpandableLayout faqChild;
        TextView faqChildText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
                faqHeader=itemView.findViewById(R.id.faq_header_id);
                faqChild=itemView.findViewById(R.id.faq_child_layout_id);
                faqChildText=itemView.findViewById(R.id.faq_child_text_id);


            }
        }
    }
