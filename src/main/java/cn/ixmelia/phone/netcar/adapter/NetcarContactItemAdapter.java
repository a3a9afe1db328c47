/*
 * Lists saved passengers, each row with a name, a phone number, edit and delete icons and an
 * auto-share checkbox. Rows are reused through a ViewHolder kept in each view's tag. Each checkbox
 * starts from the passenger's isautoshare flag, and isStitchType, which callers set before
 * refreshing, can then force every box on or off. Taps on the edit and delete icons and changes to
 * the checkbox go, with the row position, to the OnOutClickListener set from outside. The adapter
 * never changes the list or the flags itself.
 */
package cn.ixmelia.phone.netcar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.ContactRealutBean;

import java.util.List;

public class NetcarContactItemAdapter extends BaseAdapter {

    private Context context;
    private List<ContactRealutBean.Contact> contactLists;
    private OnOutClickListener onOutClickListener;
    /**
     * Becomes true once any bound row has isautoshare "1"; nothing in this class sets it back to
     * false.
     */
    private boolean isStitchChecked = false;
    private int isStitchType = 0;//0默认1全选2全不选

    public int getIsStitchType() {
        return isStitchType;
    }

    public void setIsStitchType(int isStitchType) {
        this.isStitchType = isStitchType;
    }

    public boolean isStitchChecked() {
        return isStitchChecked;
    }

    public void setStitchChecked(boolean stitchChecked) {
        isStitchChecked = stitchChecked;
    }

    public NetcarContactItemAdapter(Context context, List<ContactRealutBean.Contact> contactLists) {
        this.context = context;
        this.contactLists = contactLists;
    }

    @Override
    public int getCount() {
        return contactLists.size();
    }

    @Override
    public Object getItem(int i) {
        return contactLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        private TextView tv_name;
        private ImageView iv_edit_passenger;
        private ImageView iv_delete_passenger;
        private TextView tv_phone;
        private CheckBox check_selct_passenger;
    }


    public interface OnOutClickListener {
        void editClickListener(int position);

        void deleteClickListener(int position);

        void idCheckedClickListener(CompoundButton view, boolean isChecked, int position);
    }

    public void setOnOutClickListener(OnOutClickListener onOutClickListener) {
        this.onOutClickListener = onOutClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View parent = convertView;
        // A null convertView means a new row is inflated and its child views are looked up once.
        // Otherwise the holder stored in the tag is reused.
        if (parent == null) {
            parent = View.inflate(context, R.layout.netcar_contact_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = parent.findViewById(R.id.tv_name);
            viewHolder.tv_phone = parent.findViewById(R.id.tv_phone);
            viewHolder.iv_edit_passenger = parent.findViewById(R.id.iv_edit_passenger);
            viewHolder.iv_delete_passenger = parent.findViewById(R.id.iv_delete_passenger);
            viewHolder.check_selct_passenger = parent.findViewById(R.id.check_selct_passenger);
            parent.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) parent.getTag();
        }

        viewHolder.tv_name.setText(contactLists.get(position).passengername);
        viewHolder.tv_phone.setText(contactLists.get(position).passengerphone);
        // Only "1" and "0" change the checkbox; any other value leaves whatever state the reused
        // view already had.
        switch (contactLists.get(position).isautoshare) {
            case "1":
                viewHolder.check_selct_passenger.setChecked(true);
                isStitchChecked = true;
                break;

            case "0":
                viewHolder.check_selct_passenger.setChecked(false);
                break;
        }

        // Applied after the passenger flag, so a select-all or select-none choice wins over it;
        // type 0 keeps each passenger's own state.
        switch (isStitchType) {
            case 1:
                viewHolder.check_selct_passenger.setChecked(true);
                break;

            case 2:
                viewHolder.check_selct_passenger.setChecked(false);
                break;
        }

        // The listeners are set again on every bind so that the captured position matches the
        // passenger now shown in this row.
        viewHolder.iv_edit_passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOutClickListener != null) {
                    onOutClickListener.editClickListener(position);
                }
            }
        });

        viewHolder.iv_delete_passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOutClickListener.deleteClickListener(position);
            }
        });

        // Reports every checked change with the row position, so the caller can update that
        // passenger.
        viewHolder.check_selct_passenger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onOutClickListener.idCheckedClickListener(compoundButton, b, position);
            }
        });

        return parent;
    }
}
