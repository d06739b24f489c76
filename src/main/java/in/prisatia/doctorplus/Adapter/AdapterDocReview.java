/*
 * Lists doctor reviews with name, date, review text and star rating, plus a round avatar built
 * from the reviewer's initials. onBindViewHolder parses the rating string into the RatingBar,
 * extracts initials with a regex, and draws them with TextDrawable on a light-gray circle.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;

import in.prisatia.doctorplus.Model.ModelDocReview;
import in.prisatia.doctorplus.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterDocReview extends RecyclerView.Adapter<AdapterDocReview.MyViewHolder> {

    Context context;
    List<ModelDocReview> list;

    public AdapterDocReview(Context context, List<ModelDocReview> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc_review_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ModelDocReview data = list.get(position);

        holder.name.setText(data.getName());

        holder.date.setText(data.getDate());

        holder.review.setText(data.getReview());

        // The rating arrives as text. A value that is not a number makes Float.parseFloat throw
        // NumberFormatException, and a null value throws NullPointerException.
        holder.rating.setRating(Float.parseFloat(data.getRating()));


        String allCaplettr = "";

        // collect the first letter of each word of the name as initials
        String name = data.getName();
        // The pattern matches an ASCII letter at the start of the string or right after a space,
        // and trim drops the captured space. Example: "foo bar" yields "f" then "b", upper-cased
        // to "FB". A word starting with a digit or a non-ASCII letter adds nothing, and a name
        // with no such letters gives an empty avatar text.
        Matcher matcher = Pattern.compile("((^| )[A-Za-z])").matcher(name);
        while (matcher.find()) {

            allCaplettr += matcher.group().trim();

        }

        TextDrawable drawable = TextDrawable.builder()
                .buildRound(allCaplettr.toUpperCase(), context.getResources().getColor(R.color.lightGray));

        holder.imageView.setImageDrawable(drawable);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView name;
        TextView review;
        RatingBar rating;
        TextView date;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_doc_review_img_id);
            name = itemView.findViewById(R.id.item_doc_review_name_id);
            review = itemView.findViewById(R.id.item_doc_review_review_id);
            rating = itemView.findViewById(R.id.item_doc_review_rating_id);
            date = itemView.findViewById(R.id.item_doc_review_date_id);
        }
    }
}
