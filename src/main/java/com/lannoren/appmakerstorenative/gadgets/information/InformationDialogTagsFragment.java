package com.lannoren.appmakerstorenative.gadgets.information;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lannoren.appmakerstorenative.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Tag filter of InformationMainFragment: a box per tag title, an "all" box that stands for no
 * filter, and the choice between any (OR) and all (AND) of the checked tags. On apply it marks the
 * holders it was given and answers the target fragment with REQUEST_CODE and RESULT_CODE: extras
 * "all_list" (no tag checked), "or_and" (true for OR) and "array_list_tags" (in AND mode the tag
 * ids of the items that carry every checked title; in OR mode the checked tag ids).
 */
public class InformationDialogTagsFragment extends DialogFragment {

    private static final String ARG_TAGS = "tags";
    private static final String ARG_OR_MODE = "or_mode";

    private SparseArray<InformationMainFragment.TagInfoHolder> mTags;
    private CheckBox mAllView;
    private final ArrayList<CheckBox> mTagViews = new ArrayList<>();
    private boolean mUpdating;

    /**
     * The holders are kept as given, so the target's own holders carry the checkmarks back.
     */
    public static InformationDialogTagsFragment newInstance(SparseArray<InformationMainFragment.TagInfoHolder> tags, boolean orMode) {
        InformationDialogTagsFragment fragment = new InformationDialogTagsFragment();
        Bundle args = new Bundle();
        args.putSparseParcelableArray(ARG_TAGS, tags);
        args.putBoolean(ARG_OR_MODE, orMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTags = getArguments().getSparseParcelableArray(ARG_TAGS);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.information_dialog_tags_fragment, null, false);
        final RadioGroup condition = (RadioGroup) view.findViewById(R.id.information_tags_condition);
        condition.check(getArguments().getBoolean(ARG_OR_MODE, true) ? R.id.information_tags_or : R.id.information_tags_and);

        LinearLayout list = (LinearLayout) view.findViewById(R.id.information_tags_list);
        mAllView = (CheckBox) view.findViewById(R.id.information_tags_all);
        boolean noneChecked = true;
        for (int i = 0; i < mTags.size(); i++) {
            InformationMainFragment.TagInfoHolder holder = mTags.valueAt(i);
            CheckBox box = new CheckBox(getActivity());
            box.setText(holder.getName());
            box.setChecked(holder.isChecked());
            box.setOnCheckedChangeListener(mOnTagChecked);
            noneChecked &= !holder.isChecked();
            mTagViews.add(box);
            list.addView(box);
        }
        mAllView.setChecked(noneChecked);
        mAllView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // "All" clears the tags; it can't be unchecked by itself.
                if (mUpdating) {
                    return;
                }
                mUpdating = true;
                if (isChecked) {
                    for (CheckBox box : mTagViews) {
                        box.setChecked(false);
                    }
                } else {
                    mAllView.setChecked(true);
                }
                mUpdating = false;
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.information_tags_title)
                .setView(view)
                .setPositiveButton(R.string.information_tags_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(condition.getCheckedRadioButtonId() != R.id.information_tags_and);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private final CompoundButton.OnCheckedChangeListener mOnTagChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mUpdating) {
                return;
            }
            mUpdating = true;
            boolean noneChecked = true;
            for (CheckBox box : mTagViews) {
                noneChecked &= !box.isChecked();
            }
            mAllView.setChecked(noneChecked);
            mUpdating = false;
        }
    };

    private void sendResult(boolean orMode) {
        boolean allList = true;
        for (int i = 0; i < mTags.size(); i++) {
            boolean checked = mTagViews.get(i).isChecked();
            mTags.valueAt(i).setChecked(checked);
            allList &= !checked;
        }

        ArrayList<Integer> tagIds = new ArrayList<>();
        if (allList) {
            // No filter: with every title checked the OR clause keeps every item.
            for (int i = 0; i < mTags.size(); i++) {
                mTags.valueAt(i).setChecked(true);
            }
        } else if (orMode) {
            for (int i = 0; i < mTags.size(); i++) {
                if (mTags.valueAt(i).isChecked()) {
                    tagIds.addAll(mTags.valueAt(i).getTagId());
                }
            }
        } else {
            tagIds = getTagIdsOfItemsWithAllChecked(mTags);
        }

        Intent data = new Intent();
        data.putExtra("all_list", allList);
        data.putExtra("or_and", orMode);
        data.putIntegerArrayListExtra("array_list_tags", tagIds);
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), InformationMainFragment.RESULT_CODE, data);
        }
    }

    /**
     * AND mode: the items found under every checked title, given by the ids of their checked tags.
     * A holder's tagId and itemId lists run side by side, one entry per tag row.
     */
    static ArrayList<Integer> getTagIdsOfItemsWithAllChecked(SparseArray<InformationMainFragment.TagInfoHolder> tags) {
        Set<Integer> items = null;
        for (int i = 0; i < tags.size(); i++) {
            InformationMainFragment.TagInfoHolder holder = tags.valueAt(i);
            if (holder.isChecked()) {
                if (items == null) {
                    items = new HashSet<>(holder.getItemId());
                } else {
                    items.retainAll(holder.getItemId());
                }
            }
        }
        ArrayList<Integer> tagIds = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < tags.size(); i++) {
                InformationMainFragment.TagInfoHolder holder = tags.valueAt(i);
                if (holder.isChecked()) {
                    for (int j = 0; j < holder.getItemId().size(); j++) {
                        if (items.contains(holder.getItemId().get(j))) {
                            tagIds.add(holder.getTagId().get(j));
                        }
                    }
                }
            }
        }
        return tagIds;
    }
}
