/*
 * Feeds a RecyclerView one flat list built from three reminder lists, each preceded by its own
 * title row. The order is: title, pulse items, title, menstruation items, title, health items.
 * getItemCount, getItemViewType, onBindViewHolder and both holders' click handlers each recompute
 * this layout from the current list sizes. A null list counts as empty, and the three titles
 * always appear. Clicks are converted from adapter positions to a section plus an index within
 * that section, then sent to that section's listener. A delete mode, switched by setEnableDelete,
 * shows a delete icon on every item that opens a swipe button for deleting the row.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;

import java.util.List;
import java.util.Map;

public class RemindAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The lists are held by reference, so a caller that changes one must notify the adapter for
     * the positions to stay consistent.
     */
    private List<Map<String, Object>> pulseMapList;
    private List<Map<String, Object>> menstruationMapList;
    private List<Map<String, Object>> healthMapList;

    private final static int TITLE_TYPE = 0;
    private final static int ITEM_TYPE = 1;

    /**
     * When true, every item shows its delete icon, and tapping an item's content no longer fires
     * the item click listeners.
     */
    private boolean enableDelete = false;

    private OnTitleClickListener onPulseTitleClickListener;
    private OnTitleClickListener onMenstruationTitleClickListener;
    private OnTitleClickListener onHealthTitleClickListener;
    private OnItemClickListener onPulseItemClickListener;
    private OnItemClickListener onMenstruationItemClickListener;
    private OnItemClickListener onHealthItemClickListener;

    /**
     * These receive taps on the swipe button of an item, with the item's index inside its own
     * section.
     */
    private OnItemClickListener onPulseItemDeleteClickListener;
    private OnItemClickListener onMenstruationItemDeleteClickListener;
    private OnItemClickListener onHealthItemDeleteClickListener;


    public RemindAdapter(Context context, List<Map<String, Object>> pulseMapList, List<Map<String, Object>> menstruationMapList, List<Map<String, Object>> healthMapList) {
        this.context = context;
        this.pulseMapList = pulseMapList;
        this.menstruationMapList = menstruationMapList;
        this.healthMapList = healthMapList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Title rows and item rows use separate layouts, chosen by the type from getItemViewType.
        if (viewType == TITLE_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_remind_list_title, parent, false);
            holder = new TitleHolder(view);
        } else if (viewType == ITEM_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_remind_list_item, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null lists count as size 0 here and in every other place the layout is recomputed.
        int pulseCount = pulseMapList == null ? 0 : pulseMapList.size();
        int menstruationCount = menstruationMapList == null ? 0 : menstruationMapList.size();
        int healthCount = healthMapList == null ? 0 : healthMapList.size();
        if (holder instanceof TitleHolder) {
            // The title positions are 0, pulseCount+1 and pulseCount+menstruationCount+2, one slot
            // after each earlier section.
            if (position == 0) {
                ((TitleHolder) holder).tvTitle.setText("把脉提醒");
            } else if (position == pulseCount + 1) {
                ((TitleHolder) holder).tvTitle.setText("经期提醒");
            } else if (position == pulseCount + menstruationCount + 2) {
                ((TitleHolder) holder).tvTitle.setText("健康习惯提醒");
            }
        } else if (holder instanceof ItemHolder) {
            Map<String, Object> dataMap = null;
            // Each test subtracts the rows before a section: one title for pulse, pulse items plus
            // two titles for menstruation, and so on. With sizes 2, 1 and 3, position 4 maps to
            // menstruation index 0 and position 7 maps to health index 1.
            if (position - 1 < pulseCount) {
                dataMap = pulseMapList.get(position - 1);
            } else if (position - 2 - pulseCount < menstruationCount) {
                dataMap = menstruationMapList.get(position - 2 - pulseCount);
            } else if (position - 3 - pulseCount - menstruationCount < healthCount) {
                dataMap = healthMapList.get(position - 3 - pulseCount - menstruationCount);
            }
            // Fields are read from the map under "title" and "subtitle" and cast to String.
            if (dataMap != null) {
                ((ItemHolder) holder).tvTitle.setText((String) dataMap.get("title"));
                ((ItemHolder) holder).tvSubTitle.setText((String) dataMap.get("subtitle"));
            }
            // INVISIBLE rather than GONE keeps the icon's space, so item layout does not shift
            // when delete mode is switched.
            if (enableDelete) {
                ((ItemHolder) holder).ivDeleteImage.setVisibility(View.VISIBLE);
            } else {
                ((ItemHolder) holder).ivDeleteImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int pulseCount = pulseMapList == null ? 0 : pulseMapList.size();
        int menstruationCount = menstruationMapList == null ? 0 : menstruationMapList.size();
        int healthCount = healthMapList == null ? 0 : healthMapList.size();
        // There are three title rows whatever the data, so empty or null lists still give a count
        // of 3.
        return pulseCount + 1 + menstruationCount + 1 + healthCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int pulseCount = pulseMapList == null ? 0 : pulseMapList.size();
        int menstruationCount = menstruationMapList == null ? 0 : menstruationMapList.size();
        int healthCount = healthMapList == null ? 0 : healthMapList.size();

        // After these three lines, pulseCount holds the position of the menstruation title,
        // menstruationCount the position of the health title, and healthCount the total row count.
        // With sizes 2, 1 and 3 they become 3, 5 and 9.
        pulseCount += 1;
        menstruationCount = pulseCount + menstruationCount + 1;
        healthCount = menstruationCount + healthCount + 1;

        if (position == 0) {
            // 把脉提醒标题
            return TITLE_TYPE;
        } else if (position < pulseCount) {
            // 脉搏项
            return ITEM_TYPE;
        } else if (position == pulseCount) {
            // 经期提醒标题
            return TITLE_TYPE;
        } else if (position < menstruationCount) {
            // 经期项
            return ITEM_TYPE;
        } else if (position == menstruationCount) {
            // 健康习惯标题
            return TITLE_TYPE;
        } else if (position < healthCount) {
            // 健康习惯项
            return ITEM_TYPE;
        } else {
            // Reached only for a position at or beyond the total count.
            return -1;
        }
    }

    public void setOnPulseTitleClickListener(OnTitleClickListener onPulseTitleClickListener) {
        this.onPulseTitleClickListener = onPulseTitleClickListener;
    }

    public void setOnMenstruationTitleClickListener(OnTitleClickListener onMenstruationTitleClickListener) {
        this.onMenstruationTitleClickListener = onMenstruationTitleClickListener;
    }

    public void setOnHealthTitleClickListener(OnTitleClickListener onHealthTitleClickListener) {
        this.onHealthTitleClickListener = onHealthTitleClickListener;
    }

    public void setOnPulseItemClickListener(OnItemClickListener onPulseItemClickListener) {
        this.onPulseItemClickListener = onPulseItemClickListener;
    }

    public void setOnMenstruationItemClickListener(OnItemClickListener onMenstruationItemClickListener) {
        this.onMenstruationItemClickListener = onMenstruationItemClickListener;
    }

    public void setOnHealthItemClickListener(OnItemClickListener onHealthItemClickListener) {
        this.onHealthItemClickListener = onHealthItemClickListener;
    }

    public void setOnPulseItemDeleteClickListener(OnItemClickListener onPulseItemDeleteClickListener) {
        this.onPulseItemDeleteClickListener = onPulseItemDeleteClickListener;
    }

    public void setOnMenstruationItemDeleteClickListener(OnItemClickListener onMenstruationItemDeleteClickListener) {
        this.onMenstruationItemDeleteClickListener = onMenstruationItemDeleteClickListener;
    }

    public void setOnHealthItemDeleteClickListener(OnItemClickListener onHealthItemDeleteClickListener) {
        this.onHealthItemDeleteClickListener = onHealthItemDeleteClickListener;
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public TitleHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Section indexes 0, 1 and 2 go out as the position argument, not the adapter
                    // position.
                    int position = getAdapterPosition();
                    int pulseCount = pulseMapList == null ? 0 : pulseMapList.size();
                    int menstruationCount = menstruationMapList == null ? 0 : menstruationMapList.size();

                    if (position == 0) {
                        if (onPulseTitleClickListener != null) {
                            onPulseTitleClickListener.onTitleClick(v, 0);
                        }
                    } else if (position == pulseCount + 1) {
                        if (onMenstruationTitleClickListener != null) {
                            onMenstruationTitleClickListener.onTitleClick(v, 1);
                        }
                    } else if (position == pulseCount + menstruationCount + 2) {
                        if (onHealthTitleClickListener != null) {
                            onHealthTitleClickListener.onTitleClick(v, 2);
                        }
                    }

                }
            });
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvSubTitle;
        public ImageView ivDeleteImage;
        public SwipeViewGroup swipeViewGroup;

        public ItemHolder(View itemView) {
            super(itemView);

            // Sliding is turned off with enableSlide(false). In this adapter the swipe is opened
            // only by the delete icon's handler below.
            swipeViewGroup = (SwipeViewGroup) itemView.findViewById(R.id.rli_svg);
            swipeViewGroup.enableSlide(false);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
            ivDeleteImage = (ImageView) itemView.findViewById(R.id.iv_delete_img);

            // The swipe button reports a delete with the index inside the item's section. With
            // sizes 2, 1 and 3, position 4 gives menstruation index 4-2-2=0.
            swipeViewGroup.mButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION arrives when the holder is no longer bound to a row, for example
                    // during a removal, so the click is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int pulseCount = pulseMapList == null ? 0 : pulseMapList.size();
                    int menstruationCount = menstruationMapList == null ? 0 : menstruationMapList.size();
                    int healthCount = healthMapList == null ? 0 : healthMapList.size();
                    // The section is chosen from the upper bound of each section's rows, which
                    // matches the layout that onBindViewHolder uses.
                    if (position < pulseCount + 1) {
                        if (onPulseItemDeleteClickListener != null) {
                            onPulseItemDeleteClickListener.onItemClick(v, position - 1);
                        }
                    } else if (position < pulseCount + menstruationCount + 2) {
                        if (onMenstruationItemDeleteClickListener != null) {
                            onMenstruationItemDeleteClickListener.onItemClick(v, position - pulseCount - 2);
                        }
                    } else if (position < pulseCount + menstruationCount + healthCount + 3) {
                        if (onHealthItemDeleteClickListener != null) {
                            onHealthItemDeleteClickListener.onItemClick(v, position - pulseCount - menstruationCount - 3);
                        }
                    }
                }
            });

            swipeViewGroup.mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an open row only closes it, so the user must tap again to open the
                    // item.
                    if (swipeViewGroup.isOpen()){
                        swipeViewGroup.close();
                    } else {
                        // A visible delete icon means delete mode, in which content taps do not
                        // fire the item listeners.
                        if (ivDeleteImage.getVisibility() != View.VISIBLE){

                            int position = getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            int pulseCount = pulseMapList == null ? 0 : pulseMapList.size();
                            int menstruationCount = menstruationMapList == null ? 0 : menstruationMapList.size();
                            int healthCount = healthMapList == null ? 0 : healthMapList.size();
                            if (position < pulseCount + 1) {
                                if (onPulseItemClickListener != null) {
                                    onPulseItemClickListener.onItemClick(v, position - 1);
                                }
                            } else if (position < pulseCount + menstruationCount + 2) {
                                if (onMenstruationItemClickListener != null) {
                                    onMenstruationItemClickListener.onItemClick(v, position - pulseCount - 2);
                                }
                            } else if (position < pulseCount + menstruationCount + healthCount + 3) {
                                if (onHealthItemClickListener != null) {
                                    onHealthItemClickListener.onItemClick(v, position - pulseCount - menstruationCount - 3);
                                }
                            }
                        }
                    }
                }
            });

            // In delete mode the icon is the way to reveal the swipe button, which then fires the
            // delete listener.
            ivDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeViewGroup.open();
                }
            });

        }
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
        // All rows are rebound so each ItemHolder picks up the new icon visibility. Title rows are
        // rebound too.
        notifyItemRangeChanged(0, getItemCount());
    }

    public boolean isEnableDelete() {
        return enableDelete;
    }

    /**
     * For titles the position argument is the section index 0, 1 or 2.
     */
    public interface OnTitleClickListener {
        public void onTitleClick(View view, int position);
    }

    /**
     * The position argument is the index inside the section's own list, not the adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
