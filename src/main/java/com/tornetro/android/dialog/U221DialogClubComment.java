/*
 * Dialog fragment for writing a club comment. newInstance stores the tag name in the arguments,
 * and onCreate reads it back and builds a PostCommentToClub, passing this fragment. Done posts the
 * rich text under that tag and closes the dialog. When the post succeeds, onSuccess refreshes the
 * U221Fragment given through setCurrentFragment.
 */
package com.tornetro.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tornetro.android.R;
import com.tornetro.android.fragment.u.U221Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.PostCommentToClub;
import com.tornetro.android.ui.widget.RichEditText;

import org.json.JSONObject;

public class U221DialogClubComment extends DialogFragmentBase implements View.OnClickListener {

    private U221Fragment mCurrentFragment;

    /**
     * The tag travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment, and onCreate reads it from there.
     */
    public static U221DialogClubComment newInstance(String tagName) {
        U221DialogClubComment dialog = new U221DialogClubComment();
        Bundle args = new Bundle();
        args.putString("TAG_NAME", tagName);
        dialog.setArguments(args);
        return dialog;
    }

    private String mTagName;

    private PostCommentToClub postCommentToClub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTagName = getArguments().getString("TAG_NAME");
        int currentTheme = getTheme();

        // Keeps whatever theme is current and only removes the title bar.
        setStyle(STYLE_NO_TITLE, currentTheme);

        postCommentToClub = new PostCommentToClub(getActivity(), this);
    }

    private RichEditText richComment;
    private ImageView btnClose;
    private Button btnDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View v = getActivity().getLayoutInflater().inflate(R.layout.u221_dialog_club_comment, container, false);
        richComment = (RichEditText) v.findViewById(R.id.u221d_rich_comment);
        btnClose = (ImageView) v.findViewById(R.id.u221d_btn_close);
        btnDone = (Button) v.findViewById(R.id.u221d_btn_done);

        btnClose.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // Focus starts in the comment field.
        richComment.requestFocus();
        return v;
    }

    public void setCurrentFragment(U221Fragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    public void onSuccess(MeshClient client, JSONObject jsonObject) {

        super.onSuccess(client, jsonObject);
        mCurrentFragment.refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.u221d_btn_close: {
                dismiss();
            }
            break;

            case R.id.u221d_btn_done: {
                String content = richComment.getRichText();
                // Empty text keeps the dialog open and posts nothing.
                if (content.length() == 0) {
                    getActivity().getString(R.string.u221_content_is_empty);
                    break;
                }
                GAUtil.sendEvent(getActivity(), "U22-1", "Club", "Comment Club", "Comment Club");
                postCommentToClub.postComment(mTagName, content, null);
                // The dialog closes right after the post starts, without waiting for onSuccess.
                dismiss();
            }
        }
    }
}
