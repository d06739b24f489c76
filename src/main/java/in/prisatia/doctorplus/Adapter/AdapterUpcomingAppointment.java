/*
 * Shows upcoming appointments as rows with the doctor's image, name, date, time and address.
 * onCreateViewHolder inflates the row layout into a MyViewHolder, which looks up its five views
 * once. onBindViewHolder then copies fields from the Appoitment at that position into those views.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.prisatia.doctorplus.Model.dashboard.Appoitment;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterUpcomingAppointment extends RecyclerView.Adapter<AdapterUpcomingAppointment.MyViewHolder> {

    Context context;
    /**
     * Held as given and read by getItemCount, so callers must notify the adapter after changing
     * it.
     */
    List<Appoitment> list;


    public AdapterUpcomingAppointment(Context context, List<Appoitment> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_appointment_rv, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Appoitment model = list.get(position);

        // Glide loads the image asynchronously with the given context and places it into this
        // row's ImageView when it is ready.
        Glide.with(context).load(model.getAppointmentDoctorImage())
                .into(holder.imageView);
        // The name gets a "Dr. " prefix and the time a ", " prefix, so a time of "10:30" shows as
        // ", 10:30".
        holder.name.setText("Dr. "+ model.getAppointmentDoctorName());

        holder.date.setText(model.getAppointmentDate());
        holder.time.setText(", " +model.getAppointmentTime());
        holder.address.setText(model.getDoctorAddress());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name,date,time,address;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_upcoming_appointment_img_id);
            name = itemView.findViewById(R.id.item_upcoming_appointment_name_id);
            date = itemView.findViewById(R.id.item_upcoming_appointment_date_id);
            time = itemView.findViewById(R.id.item_upcoming_appointment_time_id);
            address = itemView.findViewById(R.id.item_upcoming_appointment_address_id);
        }
    }

}
