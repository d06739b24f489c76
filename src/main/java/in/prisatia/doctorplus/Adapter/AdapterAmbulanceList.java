/*
 * Binds a list of ambulance records to RecyclerView rows, filling six text fields per row:
 * hospital, driver, vehicle number, mobile, city and state. onCreateViewHolder inflates the
 * ambulance row layout and caches its views in AmbulanceViewHolder, and onBindViewHolder copies
 * the record at the given index into those views. The list is held by reference, so its size and
 * contents at bind time decide what is shown.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Model.ModelAmbulanceList;
import in.prisatia.doctorplus.R;

import java.util.List;

public class AdapterAmbulanceList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ModelAmbulanceList> ambulanceList;

    public AdapterAmbulanceList(Context context, List<ModelAmbulanceList> ambulanceList) {
        this.context = context;
        this.ambulanceList = ambulanceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ambulancelist_item, viewGroup, false);

        return new AmbulanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        AmbulanceViewHolder ambulanceViewHolder = (AmbulanceViewHolder) viewHolder;

        // Marking the holder non-recyclable keeps RecyclerView from reusing this row for another
        // position, at the cost of inflating a fresh holder whenever a new row scrolls in.
        ambulanceViewHolder.setIsRecyclable(false);

        ModelAmbulanceList ambulance = ambulanceList.get(i);

        ambulanceViewHolder.hospital.setText(ambulance.getHospitalName());

        ambulanceViewHolder.driverName.setText(ambulance.getAmbName());

        ambulanceViewHolder.vehicleNo.setText(ambulance.getVehicleNo());

        ambulanceViewHolder.mobile.setText(ambulance.getMobile());

        ambulanceViewHolder.city.setText(ambulance.getCity());

        ambulanceViewHolder.state.setText(ambulance.getState());
    }

    @Override
    public int getItemCount() {
        return ambulanceList.size();
    }

    /**
     * Looks up each TextView once when the holder is created, so binding only has to call setText.
     */
    public class AmbulanceViewHolder extends RecyclerView.ViewHolder {

        private TextView hospital;
        private TextView vehicleNo;
        private TextView driverName;
        private TextView mobile;
        private TextView city;
        private TextView state;

        public AmbulanceViewHolder(View itemView) {
            super(itemView);

            hospital = itemView.findViewById(R.id.ambulanceHospital);

            vehicleNo = itemView.findViewById(R.id.ambulanceVehicleNo);

            driverName = itemView.findViewById(R.id.ambulanceDriver);

            mobile = itemView.findViewById(R.id.ambulancemobile);

            city = itemView.findViewById(R.id.ambulance_city);

            state = itemView.findViewById(R.id.ambulance_state);
        }
    }
}
