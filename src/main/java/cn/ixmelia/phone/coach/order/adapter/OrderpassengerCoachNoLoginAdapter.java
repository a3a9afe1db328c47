/*
 * Binds one editable form row per passenger, filling name, phone, card number, card type and
 * region from the list given to setOftenUserData, or one blank row when that list is null or
 * empty. Row buttons hand their work back through callbacks that must be set first: edit, card
 * type, region and child ticket report the row position, and delete asks for confirmation and then
 * removes through IPassenger. Some checks read the shared CoachConfig.passengers list at the row's
 * position rather than the adapter's own list. Rows flagged as child or half-price tickets lock
 * their text fields.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.List;

/**
 * 未登录状态下多乘客对应的适配器
 * 
 */
public class OrderpassengerCoachNoLoginAdapter extends BaseAdapter {

    private Context context;

    private final LayoutInflater inflate;
    private List<OftenUse> oftenUses;
    private IPassenger iPassenger;
    private NoLoginIPassenger noLoginIPassenger;

    private TipDialog tipDialog;

    private boolean changeDistance = false;// 加一个标志，是否需要改变距离
    private int childticket = 0; // 儿童票标志
    private childrenTicketsCallback childrenTicketsCallback;

    public OrderpassengerCoachNoLoginAdapter(Context context) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        // Read once, at construction, from the "childticket" preference with a default of "0"; any
        // nonzero value shows the add-child-ticket button on regular rows, and a stored value that
        // is not an integer makes parseInt throw here.
        childticket = Integer.parseInt(MyApplication.getPreferences().getString("childticket", "0"));
    }

    public void setChildrenTicketsCallback(childrenTicketsCallback childrenTicketsCallback) {
        this.childrenTicketsCallback = childrenTicketsCallback;
    }

    public void setOftenUserData(List<OftenUse> oftenUses) {
        this.oftenUses = oftenUses;
    }

    public void setIPassenger(IPassenger iPassenger) {
        this.iPassenger = iPassenger;
    }

    public void setNoLoginIPassenger(NoLoginIPassenger noLoginIPassenger) {
        this.noLoginIPassenger = noLoginIPassenger;
    }

    public void setChangeDistance(boolean changeDistance) {
        this.changeDistance = changeDistance;
    }

    @Override
    public int getCount() {
        // Returns 1 for a null or empty list so one blank form row is always shown; getItem gives
        // null for that row.
        return oftenUses == null || oftenUses.size() <= 0 ? 1 : oftenUses.size();
    }

    @Override
    public Object getItem(int position) {
        return oftenUses == null || oftenUses.size() <= 0 ? null : oftenUses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int select_positon, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.passengermessage_item_coach_nologin, null);
            holder = new ViewHolder();
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.img_editor = (ImageView) convertView.findViewById(R.id.img_editor);
            holder.ed_user_castId = (EditText) convertView.findViewById(R.id.ed_user_castId);
            holder.ed_user_name = (EditText) convertView.findViewById(R.id.ed_user_name);
            holder.ed_user_phone = (EditText) convertView.findViewById(R.id.ed_user_phone);
            holder.view_divider = convertView.findViewById(R.id.view_divider);
            holder.tv_top_corner = (TextView) convertView.findViewById(R.id.tv_top_corner);
            holder.ll_add_childrenticket = (LinearLayout) convertView.findViewById(R.id.ll_add_childrenticket);
            holder.tv_ticket_type = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            holder.ll_message = (LinearLayout) convertView.findViewById(R.id.ll_message);
            holder.ll_selectcardtype = (LinearLayout) convertView.findViewById(R.id.ll_selectcardtype);
            holder.ll_region = (LinearLayout) convertView.findViewById(R.id.ll_region);
            holder.ll_selectregion = (LinearLayout) convertView.findViewById(R.id.ll_selectregion);
            holder.tv_showcardtype = (TextView) convertView.findViewById(R.id.tv_showcardtype);
            holder.tv_showregion = (TextView) convertView.findViewById(R.id.tv_showregion);
            // Copies ll_message's margins from the freshly inflated layout once per view, so a
            // recycled row whose margins were zeroed can be given its original values back later.
            holder.ll_message_margins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) holder.ll_message.getLayoutParams());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 多订单修改距离
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_message.getLayoutParams();
        // Only the first row loses its margins, and only when changeDistance is set; for example,
        // a view that showed row 0 with zero margins and is reused for row 3 gets the saved
        // margins back in the else branch.
        if (select_positon == 0 && changeDistance) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(holder.ll_message_margins.leftMargin, holder.ll_message_margins.topMargin,
                    holder.ll_message_margins.rightMargin, holder.ll_message_margins.bottomMargin);
        }
        holder.ll_message.setLayoutParams(layoutParams);
        // 设置删除按钮
        if (oftenUses == null || oftenUses.size() <= 1) {
            holder.img_delete.setImageResource(R.drawable.btn_del_passenger_gray);
        } else {
            holder.img_delete.setImageResource(R.drawable.btn_del_passenger);
        }
        // Only the row at position 9, the tenth, hides v_line; every other row shows it, and the
        // else branch is needed because views are recycled.
        if (select_positon == 9) {
            convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        }
        OftenUse oftenUse = null;
        // Positions outside the list, such as the single placeholder row for an empty list, bind
        // to a new blank OftenUse so that the fields are cleared.
        if (oftenUses != null && select_positon >= 0 && select_positon < oftenUses.size()) {
            oftenUse = oftenUses.get(select_positon);
        } else {
            oftenUse = new OftenUse();
        }
        holder.view_divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Each field is set to an empty string when its value is empty; otherwise a recycled row
        // would keep text from the passenger it showed before.
        if (StringUtils.isNotEmpty(oftenUse.getCardid())) {
            holder.ed_user_castId.setText(oftenUse.getCardid());
        } else {
            holder.ed_user_castId.setText("");
        }
        if (StringUtils.isNotEmpty(oftenUse.getName())) {
            holder.ed_user_name.setText(oftenUse.getName());
        } else {
            holder.ed_user_name.setText("");
        }
        if (StringUtils.isNotEmpty(oftenUse.getMobile())) {
            holder.ed_user_phone.setText(oftenUse.getMobile());
        } else {
            holder.ed_user_phone.setText("");
        }
        String currentTypeName = oftenUse.getCurrentTypeName(context);
        if (StringUtils.isNotEmpty(currentTypeName)) {
            holder.tv_showcardtype.setText(currentTypeName);
        } else {
            holder.tv_showcardtype.setText("");
        }
        // Card type "5" shows the region row with the passport country name; any other type hides
        // it.
        if ("5".equals(oftenUse.getCardtype())) {
            holder.ll_region.setVisibility(View.VISIBLE);
            holder.tv_showregion.setText(oftenUse.getPassportcountryname());
        } else {
            holder.ll_region.setVisibility(View.GONE);
        }
        // The row badge is 1-based: position 0 shows "1".
        String index = "" + (select_positon + 1);
        holder.tv_top_corner.setText(index);
        // Listeners are replaced on every bind and capture the final position, so a reused view
        // acts on the row it shows now.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (oftenUses == null) {
                    return;
                }
                if (oftenUses.size() <= 1) {
                    return;
                }
                // Runs before the dialog opens, so it happens even if the user then cancels.
                iPassenger.setDataFromUI();
                tipDialog = new TipDialog(context, "提示", "确定删除该乘车人吗？", new String[] {
                        "取消", "确定"
                }, new View.OnClickListener[] {
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                tipDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // A row whose passenger in CoachConfig.passengers has children
                                // flag "0" also removes every later entry that shares its id; any
                                // other row removes only itself.
                                if ("0".equals(CoachConfig.passengers.get(select_positon).getChildrenFlag())) {
                                    // Walking from the end downward keeps indexes below i pointing
                                    // at the same entries if removePassenger shortens the list,
                                    // and the entry at select_positon is matched last, so the id
                                    // compared against stays the same throughout. Example: ids A,
                                    // B, A at positions 0 to 2, deleting row 0: i=2 matches and
                                    // goes, i=1 is skipped, and i=0 matches and goes.
                                    for (int i = CoachConfig.passengers.size() - 1; i >= 0; i--) {
                                        OftenUse obj = CoachConfig.passengers.get(i);
                                        if (i >= select_positon && CoachConfig.passengers.get(select_positon).getId().equals(obj.getId())) {
                                            iPassenger.removePassenger(i);
                                        }
                                    }
                                } else {
                                    iPassenger.removePassenger(select_positon);
                                }

                                tipDialog.dismiss();
                            }
                        }
                });
                tipDialog.show();
            }
        });
        holder.img_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iPassenger.editorPassenger(select_positon);
            }
        });
        holder.ll_add_childrenticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // childrenTicketsCallback must be set before this is tapped.
                childrenTicketsCallback.setChildrenTickets(select_positon);
            }
        });
        holder.ll_selectcardtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The card type can be changed only when the passenger at this position in
                // CoachConfig.passengers has children flag "0".
                if ("0".equals(CoachConfig.passengers.get(select_positon).getChildrenFlag())) {
                    iPassenger.selectcartype(select_positon);
                }
            }
        });
        holder.ll_selectregion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if ("0".equals(CoachConfig.passengers.get(select_positon).getChildrenFlag())) {
                    // noLoginIPassenger must be set before a region can be picked.
                    noLoginIPassenger.selectRegion(select_positon);
                }
            }
        });

        // Rows with flag "1" or "2" get a ticket label, hide the add-child button and make the
        // name, phone and card fields unfocusable so they cannot be typed into.
        if ("1".equals(oftenUse.getChildrenFlag())) {
            holder.tv_ticket_type.setText("携童票");
            holder.ll_add_childrenticket.setVisibility(View.INVISIBLE);
            holder.ed_user_phone.setFocusable(false);
            holder.ed_user_phone.setFocusableInTouchMode(false);
            holder.ed_user_name.setFocusable(false);
            holder.ed_user_name.setFocusableInTouchMode(false);
            holder.ed_user_castId.setFocusable(false);
            holder.ed_user_castId.setFocusableInTouchMode(false);
        } else if ("2".equals(oftenUse.getChildrenFlag())) {
            holder.tv_ticket_type.setText("半价票");
            holder.ll_add_childrenticket.setVisibility(View.INVISIBLE);
            holder.ed_user_phone.setFocusable(false);
            holder.ed_user_phone.setFocusableInTouchMode(false);
            holder.ed_user_name.setFocusable(false);
            holder.ed_user_name.setFocusableInTouchMode(false);
            holder.ed_user_castId.setFocusable(false);
            holder.ed_user_castId.setFocusableInTouchMode(false);
        } else {
            // Regular rows label ticket type "5" as 优惠票 and any other type as 全价票.
            if ("5".equals(oftenUse.getTickettype()))// 优惠票
                holder.tv_ticket_type.setText("优惠票");
            else
                holder.tv_ticket_type.setText("全价票");
            if (childticket == 0)
                holder.ll_add_childrenticket.setVisibility(View.INVISIBLE);
            else
                holder.ll_add_childrenticket.setVisibility(View.VISIBLE);
            // Focus is turned back on here because a recycled view may have been locked by a child
            // or half-price row.
            holder.ed_user_phone.setFocusable(true);
            holder.ed_user_phone.setFocusableInTouchMode(true);
            holder.ed_user_name.setFocusable(true);
            holder.ed_user_name.setFocusableInTouchMode(true);
            holder.ed_user_castId.setFocusable(true);
            holder.ed_user_castId.setFocusableInTouchMode(true);
        }
        holder.ed_user_name.setOnFocusChangeListener(focusChangeListener);
        holder.ed_user_phone.setOnFocusChangeListener(focusChangeListener);
        holder.ed_user_castId.setOnFocusChangeListener(focusChangeListener);
        return convertView;
    }

    /**
     * Shared by the three text fields; it darkens the text when a field gains focus and leaves it
     * unchanged when focus is lost.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EditText e = (EditText) v;
                e.setTextColor(Color.parseColor("#5b5b5b"));
            }
        }
    };

    /**
     * Implemented by the host to open a region picker for the given row position.
     */
    public interface NoLoginIPassenger {
        void selectRegion(int position);
    }

    /**
     * Implemented by the host to add a child ticket for the given row position.
     */
    public interface childrenTicketsCallback {
        void setChildrenTickets(int select_positon);
    }

    /**
     * Caches a row's child views in the view's tag so findViewById runs once per inflated view;
     * ll_message_margins keeps the row's original margins.
     */
    class ViewHolder {
        ImageView img_delete;
        ImageView img_editor;
        // 身份证
        private EditText ed_user_castId;
        // 姓名
        private EditText ed_user_name;
        private EditText ed_user_phone;

        LinearLayout ll_add_childrenticket;
        View view_divider;
        TextView tv_top_corner;

        TextView tv_ticket_type;

        LinearLayout ll_message;
        ViewGroup.MarginLayoutParams ll_message_margins;
        LinearLayout ll_selectcardtype;
        LinearLayout ll_region;
        LinearLayout ll_selectregion;

        TextView tv_showcardtype;
        TextView tv_showregion;
    }
}
