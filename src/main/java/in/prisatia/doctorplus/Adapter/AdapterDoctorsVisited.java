/*
 * Shows doctors the user has visited as compact rows of a circular photo, a name and a type.
 * onCreateViewHolder inflates the row layout and looks up its three views once. onBindViewHolder
 * loads the photo URL through Glide and sets the two texts for the record at that index. The rows
 * have no click handling and no placeholder image, and the list is read by reference on every bind
 * and count.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prisatia.doctorplus.Model.ModelDoctorsVisited;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterDoctorsVisited extends RecyclerView.Adapter<AdapterDoctorsVisited.MyViewHolder> {

    Context context;
    List<ModelDoctorsVisited> list;

    public AdapterDoctorsVisited(Context context, List<ModelDoctorsVisited> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctors_visited_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelDoctorsVisited data = list.get(position);

        Glide.with(context).load(data.getImg_url()).into(holder.imageView);
        holder.name.setText(data.getName());
        holder.type.setText(data.getType());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;
        TextView name;
        TextView type;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_doctor_visited_img_id);
            name = itemView.findViewById(R.id.item_doctor_visited_name_id);
            type = itemView.findViewById(R.id.item_doctor_visited_type_id);
        }
    }
}
