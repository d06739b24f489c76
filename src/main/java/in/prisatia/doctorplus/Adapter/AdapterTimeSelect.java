/*
 * Shows one row per time slot. A tap builds the arguments for AppointmentConfirmFragment and swaps
 * it into frame_layout_id on the back stack. Only the time comes from the row; the date and doctor
 * details are read from TimeSlotFragment's static fields. Those statics must be set before any
 * tap.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Fragment.AppointmentConfirmFragment;
import in.prisatia.doctorplus.Fragment.TimeSlotFragment;
import in.prisatia.doctorplus.Model.ModelTimeSelect;
import in.prisatia.doctorplus.R;

import java.util.List;

/**
 * Time slot grid. Tapping a slot opens AppointmentConfirmFragment with the doctor and date held
 * in TimeSlotFragment's statics and the tapped time.
 */
public class AdapterTimeSelect extends RecyclerView.Adapter<AdapterTimeSelect.MyViewHolder> {

    Context context;
    List<ModelTimeSelect> list;

    public AdapterTimeSelect(Context context, List<ModelTimeSelect> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_select_rv, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelTimeSelect data = list.get(position);

        // Only the time text is bound. Everything else in the tap bundle comes from elsewhere.
        holder.time.setText(data.getTime());

        // The static fields are read when the slot is tapped, not when the row is bound, so they
        // reflect TimeSlotFragment's values at tap time.
        holder.itemView.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            // If TimeSlotFragment has not set selectedDate, null is stored under "date".
            bundle.putString("date", TimeSlotFragment.selectedDate);
            bundle.putString("time", data.getTime());
            bundle.putString("doc_name", TimeSlotFragment.doctorName);
            bundle.putString("doc_speciality", TimeSlotFragment.doctorspeciality);
            bundle.putString("doc_img", TimeSlotFragment.doctorImage);
            // Doctor id, name, speciality and image all come from TimeSlotFragment statics under
            // the keys AppointmentConfirmFragment reads.
            bundle.putString("doc_id", TimeSlotFragment.doctorID);

            AppointmentConfirmFragment appointmentConfirmFragment = new AppointmentConfirmFragment();
            appointmentConfirmFragment.setArguments(bundle);

            // The cast requires a FragmentActivity host, or the tap throws.
            FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.frame_layout_id, appointmentConfirmFragment);
            // The back stack entry lets Back return to the slot grid from the confirmation screen.
            fragmentTransaction.addToBackStack("timeSlot");
            fragmentTransaction.commit();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.item_time_select_time_id);
        }
    }
}
