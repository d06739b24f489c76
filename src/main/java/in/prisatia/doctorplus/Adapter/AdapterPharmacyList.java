/*
 * Lists medical stores in a RecyclerView with their name, phone, address, city and state, and
 * GSTIN. It highlights the weekdays on which each store delivers. Tapping a row opens
 * UploadMedicalPrescriptionFragment for that store in the activity's frame_layout_id container. It
 * passes the store's society id and store id as arguments and puts the transaction on the back
 * stack.
 */
package in.prisatia.doctorplus.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import in.prisatia.doctorplus.Fragment.UploadMedicalPrescriptionFragment;
import in.prisatia.doctorplus.Model.pharmacy.Medical;
import in.prisatia.doctorplus.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterPharmacyList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Medical> medicleList;
    private List<String> daysList = new ArrayList<>();

    public AdapterPharmacyList(Context context, List<Medical> medicleList){
        this.context=context;
        this.medicleList=medicleList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pharmecy_list_item, parent, false);
        return new MedicalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MedicalViewHolder medicalHolder = (MedicalViewHolder)holder;
        // Day labels are only ever recoloured, never reset. With recycling off, a holder that
        // highlighted one store's days cannot carry them over to another store.
        medicalHolder.setIsRecyclable(false);

        Medical medical = medicleList.get(position);

        //Medicle Store Name
        medicalHolder.medicleName.setText(medical.getMedicalStoreName());

        //Medicle Store PhoneNumber
        medicalHolder.medicalPhone.setText(medical.getPhoneNumber());

        //Medicle Store Adress
        medicalHolder.mediclaAddress.setText(medical.getMedicalStoreAddress());

        //Medicle Store City and State
        medicalHolder.medicalState.setText(medical.getMedicalCity()+" "+ medical.getMedicalState());

        //Medicle Store GSTIN
        medicalHolder.medicalGstin.setText(medical.getMedicalStoreGstin());

        //Medicle Store Delivery Days
        for(int i=0; i<medical.getMedicalStoreSocietyDeliveryDays().size();i++){
            // Each delivery day is compared case-sensitively with full English weekday names.
            // "Monday" highlights the Monday label, while "monday" or "Mon" highlight nothing. A
            // day listed twice just sets the same colour again.
            String days = medical.getMedicalStoreSocietyDeliveryDays().get(i).getDays();

            // Logs every delivery day read for the row under the tag "LogDay".
            Log.e("LogDay", "onBindViewHolder: "+days );

            if(days.equals("Monday")){
                medicalHolder.monday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
            if(days.equals("Tuesday")){
                medicalHolder.tuesday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
            if(days.equals("Wednesday")){
                medicalHolder.wednesday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
            if(days.equals("Thursday")){
                medicalHolder.thursday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
            if(days.equals("Friday")){
                medicalHolder.friday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
            if(days.equals("Saturday")){
                medicalHolder.saturday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
            if(days.equals("Sunday")){
                medicalHolder.sunday.setTextColor(context.getResources().getColor(R.color.bg_screen2));
            }
        }

        // The listener captures this bind's Medical, so the ids sent are those of the tapped row's
        // store.
        medicalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The receiving fragment reads the store's society id and store id under the keys
                // "store_society_id" and "store_id".
                bundle.putString("store_society_id" , medical.getMedicalStoreSocietyId());
                bundle.putString("store_id" , medical.getMedicalStoreId());

                Fragment fragment=new UploadMedicalPrescriptionFragment();
                fragment.setArguments(bundle);

                // The row's context is cast to FragmentActivity, so this list must live in a
                // FragmentActivity, or the cast throws on tap.
                FragmentManager fm = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // replace swaps out whatever fragment fills frame_layout_id. Adding the
                // transaction to the back stack under "uploadPre" lets Back return to this list.
                ft.replace(R.id.frame_layout_id, fragment);
                ft.addToBackStack("uploadPre");
                ft.commit();
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list at call time.
        return medicleList.size();
    }

    public class MedicalViewHolder extends RecyclerView.ViewHolder  {

        private TextView medicleName;
        private ImageView medicleImage;
        private TextView medicalPhone;
        private TextView mediclaAddress;
        private TextView medicalState;
        private TextView medicalGstin;
        private TextView wednesday, sunday, thursday, monday, saturday, friday, tuesday;
        private TextView orderNow;

        public MedicalViewHolder(@NonNull View itemView) {
            super(itemView);

            medicleName=itemView.findViewById(R.id.pharmacyName);
            medicleImage=itemView.findViewById(R.id.pharmacy_image);
            medicalPhone=itemView.findViewById(R.id.pharmacyMobileNo);
            mediclaAddress=itemView.findViewById(R.id.pharmacyAddress);
            medicalState=itemView.findViewById(R.id.pharmacyState);
            medicalGstin=itemView.findViewById(R.id.pharmacyAadharNo);

            // There is one label per weekday. The bind loop recolours the label for each delivery
            // day it finds.
            monday=  itemView.findViewById(R.id.monday_day);
            tuesday=  itemView.findViewById(R.id.tuesday_day);
            wednesday= itemView.findViewById(R.id.wednesday_da);
            thursday= itemView.findViewById(R.id.thursday_day);
            friday= itemView.findViewById(R.id.friday_day);
            saturday= itemView.findViewById(R.id.saturday_day);
            sunday= itemView.findViewById(R.id.sunday_day);

            orderNow=itemView.findViewById(R.id.pharmacyOrderBtn);

        }
    }

}
