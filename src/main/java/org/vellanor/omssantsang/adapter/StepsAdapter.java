/*
 * Renders a list of Stepper items as a progress indicator and updates their icons and number text
 * as steps become current or done. onBindViewHolder takes the circle background from position
 * alone (first, last or middle) and the icon from each Stepper's iv. So updatePos and
 * updateFinalPos change the shared Stepper objects and then notify RecyclerView to rebind the
 * affected rows. The adapter holds the caller's list by reference.
 */
package org.vellanor.omssantsang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.vellanor.omssantsang.R;

public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.MyViewHolder> {
    private final ArrayList<Stepper> stepsList;


    public StepsAdapter(ArrayList<Stepper> stepsList) {
        this.stepsList = stepsList;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, stepno;

        ImageView iv;
        private final RelativeLayout lay_circle;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_subtitle);
            lay_circle = (RelativeLayout) view.findViewById(R.id.lay_circle);
            stepno = (TextView) view.findViewById(R.id.tv_step);
            iv = (ImageView) view.findViewById(R.id.iv_steps);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_box2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Stepper step = stepsList.get(position);
        holder.title.setText(step.getStepstr());
        // iv is applied as the ImageView's background, not its image source.
        holder.iv.setBackgroundResource(step.getIv());
        holder.stepno.setText(step.getStepsno());
        // A one-item list takes this branch and gets left_red_bg; the last-position check is only
        // reached from position 1 onward.
        if (position == 0) {
            holder.lay_circle.setBackgroundResource(R.mipmap.left_red_bg);
        } else {
            if (position == stepsList.size() - 1) {
                holder.lay_circle.setBackgroundResource(R.mipmap.right_red_bg);
            } else {
                holder.lay_circle.setBackgroundResource(R.mipmap.both_plain_bg_n);
            }
        }
    }

    /**
     * Marks step y as current; a y outside the list or a show other than 0 or 1 changes nothing.
     */
    public void updatePos(int y, int show) {
        if (y >= 0 && y < stepsList.size()) {
            if (show == 1) {
                Stepper model = stepsList.get(y);
                model.setStepsno("" + (y + 1));

                // The last-step check comes first, so in a one-item list y 0 gets right_red_bg,
                // not left_red_bg.
                if (y == stepsList.size() - 1) {
                    model.setIv(R.mipmap.right_red_bg);
                } else {
                    if (y == 0) {
                        model.setIv(R.mipmap.left_red_bg);
                    } else {
                        model.setIv(R.mipmap.both_red_bg_n);
                    }
                }

                // With y already in range, this branch runs only for y 0, which has no earlier
                // step to tick.
                if (y < 1 || y >= stepsList.size()) {
                    notifyItemChanged(y);
                } else {
                    Stepper model1 = stepsList.get(y - 1);
                    model1.setIv(R.mipmap.left_tick_bg_n);
                    model1.setStepsno("");
                    // For y 2, step 1 gets left_tick_bg_n and an empty number, and rows 1 and 2
                    // are rebound together.
                    notifyItemRangeChanged(y - 1, 2);
                }


            } else {
                // show 0 changes only step y and leaves the earlier step as it is; a last step
                // gets right_tick_bg_n here.
                if (show == 0) {
                    Stepper model = stepsList.get(y);
                    model.setStepsno("" + (y + 1));

                    if (y == stepsList.size() - 1) {
                        model.setIv(R.mipmap.right_tick_bg_n);
                    } else {
                        if (y == 0) {
                            model.setIv(R.mipmap.left_red_bg);
                        } else {
                            model.setIv(R.mipmap.both_red_bg_n);
                        }
                    }
                    notifyItemChanged(y);

                }
            }
        }
    }

    /**
     * Unlike the two-argument form, a last step is passed to updateFinalPos instead of getting an
     * icon here; type does not affect the result.
     */
    public void updatePos(int y, int show,int type) {
        if (y >= 0 && y < stepsList.size()) {
            if (show == 1) {
                Stepper model = stepsList.get(y);
                model.setStepsno("" + (y + 1));

                if (y == stepsList.size() - 1) {
                    // The code after this still runs; with 4 steps and y 3, updateFinalPos sets
                    // step 3 to right_tick_bg_n and step 2 to both_tick_bg_n, and then the next
                    // block sets step 2 to left_tick_bg_n and rebinds rows 2 and 3.
                    updateFinalPos();
                } else {
                    if (y == 0) {
                        model.setIv(R.mipmap.left_red_bg);
                    } else {
                        if (y == stepsList.size() - 2) {
                            model.setIv(R.mipmap.both_red_bg_n);
                        } else {
                            model.setIv(R.mipmap.both_red_bg_n);
                        }
                    }
                }

                if (y < 1 || y >= stepsList.size()) {
                    notifyItemChanged(y);
                } else {
                    Stepper model1 = stepsList.get(y - 1);
                    model1.setIv(R.mipmap.left_tick_bg_n);
                    model1.setStepsno("");
                    notifyItemRangeChanged(y - 1, 2);
                }


            } else {
                if (show == 0) {
                    Stepper model = stepsList.get(y);
                    model.setStepsno("" + (y + 1));

                    if (y == stepsList.size() - 1) {
                        updateFinalPos();
                    } else {
                        if (y == 0) {
                            model.setIv(R.mipmap.left_red_bg);
                        } else {
                            if (y == stepsList.size() - 2) {
                                model.setIv(R.mipmap.both_red_bg_n);
                            } else {
                                model.setIv(R.mipmap.both_red_bg_n);
                            }
                        }
                    }
                    notifyItemChanged(y);

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return stepsList.size();
    }


    /**
     * Marks the last two steps as done with empty number text; a list of fewer than two items
     * makes get(size - 2) throw IndexOutOfBoundsException.
     */
    public void updateFinalPos() {

        Stepper model1 = stepsList.get(stepsList.size() - 1);
        model1.setIv(R.mipmap.right_tick_bg_n);
        model1.setStepsno("");

            Stepper model2 = stepsList.get(stepsList.size() - 2);
            model2.setIv(R.mipmap.both_tick_bg_n);
            model2.setStepsno("");

        // Rebinds every row, because the last two steps both changed.
        notifyDataSetChanged();

    }


}
