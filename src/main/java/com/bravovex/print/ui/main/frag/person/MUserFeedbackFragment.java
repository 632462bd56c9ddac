/*
 * Runs an in-app feedback chat built on the Umeng feedback SDK. It loads a conversation, attaches
 * the logged-in user and device details to the feedback profile, and lists replies below a fixed
 * greeting row. Sending adds a user reply locally and then syncs. The swipe-refresh gesture and a
 * Handler loop that reschedules itself every 3 seconds also sync. ReplyAdapter reads the
 * conversation's reply list live, shifts every index by one for the greeting, and picks a dev or
 * user row layout for each reply.
 */
package com.bravovex.print.ui.main.frag.person;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.user.HIUser;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.ViewUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.TelePhoneInfoUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MUserFeedbackFragment extends AbstractMineFragment {
    private final String TAG = "MUserFeedbackFragment";
    private Context mContext;
    private ListView mListView;
    private ReplyAdapter adapter;
    private Button sendBtn;
    private EditText inputEdit;
    /**
     * Set only in setUserInfo when a user is logged in; otherwise it stays null and the greeting
     * reply is built with a null uid.
     */
    private String mUid;
    private FeedbackAgent mAgent;
    private Conversation mComversation;
    /**
     * The greeting shown as row 0; it is never added to the conversation.
     */
    private Reply mReply;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
        super.setUiTitle(null, null, R.mipmap.back,
                "用户反馈", null, 0, new OnClickTitleBar() {
                    @Override
                    public void onClickTB_LeftClick(View v) {
                        finishActivity();
                    }

                    @Override
                    public void onClickTB_RightClick(View v) {

                    }

                    @Override
                    public void onClickTB_CenterClick(View v) {

                    }
                });
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        super.onMyCreate(savedInstanceState);
        LogUtil.gx(TAG, "onCreate");
    }

    private View view;

    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreateView");
        if (null == view) {
            view = MyApp.Instance().mInflater.inflate(R.layout.activity_custom, null);
        }
        // initView and initData run on every call, even for the cached view, so listeners, the
        // agent, the conversation and the adapter are rebuilt each time. initView must come first
        // because initData sets the adapter on mListView.
        initView(view);
        initData(view);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        LogUtil.gx(TAG, "onPause");
    }

    @Override
    public void onMyStop() {
        super.onMyStop();
        LogUtil.gx(TAG, "onStop");
        // Drops the pending poll message, which ends the 3-second loop until onMyResume starts it
        // again.
        mHandler.removeMessages(0);
    }

    @Override
    public void onMyDestroy() {
        super.onMyDestroy();
        LogUtil.gx(TAG, "onDestroy");
        ButterKnife.unbind(this);
    }


    @Override
    public void setOnViewClick(View view) {
        super.setOnViewClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * getItemViewType must return only values below this count, so the recycler keeps two separate
     * pools, one per row layout.
     */
    private final int VIEW_TYPE_COUNT = 2;
    private final int VIEW_TYPE_USER = 0;
    private final int VIEW_TYPE_DEV = 1;

    /**
     * Removes the app's notification posted under id 0 whenever the feedback screen is set up.
     */
    private void NotifyCancel() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
    }

    // Polls the conversation every 3 seconds while the fragment is resumed
    private Handler mHandler = new Handler() {
        // Each message syncs and then queues the next one, so a single message keeps the loop
        // going until onMyStop removes the pending one.
        public void handleMessage(Message msg) {
            sync();
            sendEmptyMessageDelayed(0, 3000);
        }
    };

    /**
     * Both the sending of local replies and the fetching of new ones go through this call. Only
     * the dev-reply callback updates the UI, so the refresh spinner stops only when that callback
     * fires.
     */
    private void sync() {
        mComversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    /**
     * Targets the row count, one past the last index, so the list ends at its newest row.
     */
    private void scrollToBottom() {
        if (adapter.getCount() > 0)
            mListView.smoothScrollToPosition(adapter.getCount());
    }

    /**
     * Reuses any stored profile and maps and only adds or overwrites keys in them. The uid and
     * nickname are added only when a user is logged in, while the device remarks are always
     * refreshed.
     */
    private void setUserInfo() {
        UserInfo info = mAgent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        // Set custom app key-value pairs.
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        HIUser user = MyApp.getResultUser();
        if (user != null) {
            contact.put("uid", user.getUid());
            mUid = user.getUid();
            contact.put("nickname", user.getNickname());
        }
        info.setContact(contact);
        Map<String, String> remark = info.getRemark();
        if (remark == null) {
            remark = new HashMap<String, String>();
        }
        remark.put("channel", HttpInterface.getChannel());
        remark.put("udid", TelePhoneInfoUtil.getDeviceId(activity));
        remark.put("ratio", TelePhoneInfoUtil.getRatio(activity));
        remark.put("network", TelePhoneInfoUtil.getNetwork(activity));
        remark.put("op", TelePhoneInfoUtil.getOP(activity));
        info.setRemark(remark);
        mAgent.setUserInfo(info);
        // Uploads the profile on a new background thread so the UI thread does not wait on
        // updateUserInfo.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAgent.updateUserInfo();
            }
        }).start();
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // Removing first keeps at most one pending poll, so repeated resumes do not start parallel
        // 3-second loops.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void initView(View view) {
        mContext = activity;
        mListView = (ListView) view.findViewById(R.id.fb_reply_list);
        // Hides the soft keyboard whenever the list is touched. Returning false lets the list
        // still scroll normally.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideInputManager(activity);
                return false;
            }
        });
        sendBtn = (Button) view.findViewById(R.id.fb_send_btn);
        sendBtn.setTypeface(MyApp.Instance().tf_lantingdahei);
        inputEdit = (EditText) view.findViewById(R.id.fb_send_content);
        inputEdit.setTypeface(MyApp.Instance().tf_lantingdahei);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fb_reply_refresh);
        view.findViewById(R.id.umeng_fb_conversation_contact_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, so the input box always empties.
                // Empty input is then dropped without adding a reply.
                String content = inputEdit.getText().toString();
                inputEdit.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    mComversation.addUserReply(content);
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                    // Adds the reply locally first so it shows at once, then syncs to send it.
                    sync();
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sync();
            }
        });
    }

    @Override
    public void initData(View view) {
        super.initData(view);
        mAgent = new FeedbackAgent(activity);
        String umengFbId = "";
        // Loads the named conversation when umengFbId is non-blank; otherwise, or when that lookup
        // returns null, the agent's default conversation is used.
        if (!StringUtils.isBlank(umengFbId)) {
            mComversation = mAgent.getConversationById(umengFbId);
        }
        if (mComversation == null) {
            mComversation = new FeedbackAgent(activity).getDefaultConversation();
        }
        // Runs before mReply is built because it sets mUid, which the greeting takes as its user
        // id.
        setUserInfo();
        mReply = new Reply("如果遇到任何问题，请告诉我们，以便我们及时帮助您解决", mUid, "dev_reply", System.currentTimeMillis());
        adapter = new ReplyAdapter();
        mListView.setAdapter(adapter);
        // Turns on feedback push, then clears the shown notification and syncs straight away
        // instead of waiting 3 seconds for the first poll.
        mAgent.openFeedbackPush();
        NotifyCancel();
        sync();
    }

    @Override
    public void getNetData(View view) {
        super.getNetData(view);
    }

    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra row is the greeting; with 3 replies the list shows 4 rows.
            return mComversation.getReplyList().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 is the greeting and row n is reply n-1. For example, row 3 gives the reply at
            // index 2.
            return position > 0 ? mComversation.getReplyList().get(position - 1) : mReply;
        }

        @Override
        public long getItemId(int position) {
            // Rows 0 and 1 both return id 0.
            return position > 0 ? position - 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is always a dev row. The other rows take their type from the reply's type
            // field, the same test getView uses to pick a layout, so a recycled convertView always
            // has the matching layout.
            if (position == 0) {
                return VIEW_TYPE_DEV;
            } else if ("dev_reply".equals(mComversation.getReplyList().get(position - 1).type)) {
                return VIEW_TYPE_DEV;
            } else {
                return VIEW_TYPE_USER;
            }
        }

        class ViewHolder {
            ImageView replyUserHeadIv;
            TextView replyContent;
            ProgressBar replyProgressBar;
            ImageView replyStateFailed;
            TextView replyData;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply;
            if (position == 0) {
                reply = mReply;
            } else {
                reply = mComversation.getReplyList().get(position - 1);
            }
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Only the user layout gets the avatar field; the dev row never reads
                // replyUserHeadIv, so it can stay null there.
                if ("dev_reply".equals(reply.type)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_dev_reply, null);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_fb_user_reply, null);
                    holder.replyUserHeadIv = (ImageView) convertView.findViewById(R.id.user_head_fb);
                }
                holder.replyContent = (TextView) convertView.findViewById(R.id.fb_reply_content);
                holder.replyContent.setTypeface(MyApp.Instance().tf_lantingdahei);
                holder.replyProgressBar = (ProgressBar) convertView.findViewById(R.id.fb_reply_progressBar);
                holder.replyStateFailed = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
                holder.replyData = (TextView) convertView.findViewById(R.id.fb_reply_date);
                holder.replyData.setTypeface(MyApp.Instance().tf_lantingdahei);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A user-reply row shows the logged-in user's avatar, or the error image when no user
            // is logged in.
            HIUser user = MyApp.getResultUser();
            if (!"dev_reply".equals(reply.type))
                Glide.with(getActivity())
                        .load(user != null ? user.getAvatar() : null)
                        .thumbnail(0.8f)
                        .placeholder(R.mipmap.ic_bravovex)
                        .error(R.mipmap.ic_bravovex)
                        .into(holder.replyUserHeadIv);
            holder.replyContent.setText(reply.content);
            // The failed and sending indicators are updated only for user rows; dev rows leave
            // them as the layout inflated them.
            if (!"dev_reply".equals(reply.type)) {
                if ("not_sent".equals(reply.status)) {
                    holder.replyStateFailed.setVisibility(View.VISIBLE);
                } else {
                    holder.replyStateFailed.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    holder.replyProgressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.replyProgressBar.setVisibility(View.GONE);
                }
            }
            // Hidden by default because recycled rows may still show an earlier row's date.
            holder.replyData.setVisibility(View.GONE);
            // The greeting and the first real reply always show their time. A later row shows it
            // only when it comes more than 120000 ms after the previous reply: a gap of 130000 ms
            // shows the date, a gap of 60000 ms hides it.
            if (position == 0 || position == 1) {
                showTimeTextView(holder, reply);
            } else {
                if (position <= mComversation.getReplyList().size()) {
                    // Row n holds reply n-1, so the previous reply sits at index n-2. For example,
                    // row 2 compares reply 1 with reply 0.
                    Reply preReply = mComversation.getReplyList().get(position - 2);
                    if (reply.created_at - preReply.created_at > 120000) {
                        showTimeTextView(holder, reply);
                    }
                }
            }

            return convertView;
        }

        private void showTimeTextView(ViewHolder holder, Reply reply) {
            Date replyTime = new Date(reply.created_at);
            // created_at is read as epoch milliseconds and shown in the device's default time zone
            // as, for example, 2020-01-31 14:05:09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.replyData.setText(sdf.format(replyTime));
            holder.replyData.setVisibility(View.VISIBLE);
        }
    }
}
