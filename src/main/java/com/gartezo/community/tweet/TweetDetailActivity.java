/*
 * Shows one tweet, passed in by intent, as the header of a ListView whose rows are its comments,
 * and lets the user like, share, comment, reply, report or delete. onCreate binds the header from
 * the TweetVo, installs the adapter and requests the detail. Every network reply comes back
 * through parseJson, which branches on the key string sent with the request and updates
 * commentList, likeUsersList, the tweet's counters and the activity result. The input bar
 * (mEnterLayout) keeps the target CommentVo in its content tag, and isReplyOthers chooses between
 * the comment and reply endpoints when sending.
 */
package com.gartezo.community.tweet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartezo.community.BackActivity;
import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.bitmaps.ui.RecyclingImageView;
import com.gartezo.community.common.LongClickLinkMovementMethod;
import com.gartezo.community.common.umeng.UmengEvent;
import com.gartezo.community.cuser.UserDetailActivity;
import com.gartezo.community.domain.CommentVo;
import com.gartezo.community.domain.ImageInfo;
import com.gartezo.community.domain.LikeUsersVo;
import com.gartezo.community.domain.TweetVo;
import com.gartezo.community.third.EmojiFilter;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.ShareUtils;
import com.gartezo.community.widget.EmojiTranslate;
import com.gartezo.community.widget.EmojiconSpan;
import com.gartezo.community.widget.EnterEmojiLayout;
import com.gartezo.community.widget.EnterLayout;
import com.gartezo.community.widget.GifMarkImageView;
import com.gartezo.community.widget.MinSizeImageView;
import com.gartezo.community.widget.SimpleTextWatcher;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 * TweetDetailActivity
 */
public class TweetDetailActivity extends BackActivity {


    /**
     * Starts as an empty TweetVo, but onCreate replaces it with the "tweet" intent extra. The like
     * and comment handlers change its counters, and it goes back to the caller as the "DATA"
     * result extra.
     */
    private TweetVo tweet = new TweetVo();
    /**
     * Comment picked for deletion. It is taken from the row's tag when the context menu opens and
     * read only when the delete dialog is confirmed.
     */
    private CommentVo mComment;
    private String contentString;//编码后的评论内容
    /**
     * Width in pixels of one picture cell, computed once in onCreate and handed to ContentArea.
     */
    private int mPxImageWidth;

    private RecyclingImageView icon;
    private TextView name, time, address, phone, content;
    private ImageView delete;
    private CheckBox shareBtn;
    private CheckBox likeBtn;

    private ListView listView;

    private static final int RESULT_TWEET_REPORT = 100;
    private View mListHead;


    /**
     * 评论入口
     */
    private EnterEmojiLayout mEnterLayout;
    /**
     * Report menu item, set only when the options menu is built for someone else's tweet.
     */
    private MenuItem mMenuAdd;
    //是否评论
    boolean mModifyComment = false;
    //头部话题主体部分
    private LinearLayout contentLayout;//地址，内容，图片
    private MinSizeImageView imageSingle;//单张图片
    private ContentAreaImages contentArea;
    private LikeUsersArea likeUsersArea;


    // 评论列表
    private String URI_COMMENT = CommonUtil.HOST_API + "/tweet/detail/";

    /**
     * Each endpoint template is formatted with String.format to get the request URL, while the
     * unformatted string is sent as the request key that parseJson compares against. For tweet
     * "42", ADD_COMMENT gives .../tweet/42/comment.
     */
    private String ADD_COMMENT = CommonUtil.HOST_API + "/tweet/%s/comment";
    /**
     * Takes the tweet id and 1 to like or 0 to unlike, so liking tweet "42" posts to
     * .../tweet/42/1.
     */
    public static final String HOST_GOOD = CommonUtil.HOST_API + "/tweet/%s/%d";
    /**
     * Takes the tweet id and the target comment id; comment 7 on tweet "42" gives
     * .../tweet/42/reply/7.
     */
    private String REPLY_COMMENT = CommonUtil.HOST_API + "/tweet/%s/reply/%d";
    /**
     * This and DELETE_COMMENT are prefixes: the id is appended to build the URL, and the bare
     * prefix is the key.
     */
    private String DELETE_TWEET = CommonUtil.HOST_API + "/tweet/delete/";
    private String DELETE_COMMENT = CommonUtil.HOST_API + "/tweet/comment/delete/";

    /**
     * Backing list of the adapter. parseJson swaps in a new list on each load, and the adapter
     * reads this field on every call, so it sees the replacement.
     */
    private List<CommentVo> commentList = new ArrayList<CommentVo>();
    /**
     * Users who liked the tweet, with a like made here placed first. It is edited in place on like
     * or unlike and redrawn by likeUsersArea.
     */
    private List<LikeUsersVo> likeUsersList = new ArrayList<LikeUsersVo>();


    /**
     * Header image slots, looked up from itemImages in onCreate. setData and setImage index it by
     * image position.
     */
    private ImageView[] images;

    /**
     * Ids of the image slots in display order; its length fixes the slot count at six.
     */
    private static final int[] itemImages = {R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
    private static final int itemImagesMaxCount = itemImages.length;
    /**
     * Comment of the row currently being bound in getView; row listeners use a final copy of it
     * instead.
     */
    private CommentVo comment;
    private DetailAdapter mAdapter;
    /**
     * True when the logged-in user wrote the tweet. It controls the delete icon and whether the
     * report menu is inflated, and it stays false when the tweet has no user.
     */
    private boolean isMe;
    private LinearLayout likeUsersAllLayout;
    private LinearLayout likeUsersLayout;
    private CheckBox commentBtn;

    protected View.OnClickListener mOnClickUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    /**
     * Reads the tweet extra, builds and fills the header, then sets the adapter and requests the
     * detail. Everything after the user check runs only when the tweet has a user; without one, no
     * adapter is set and no request is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tweet_detail);
        setTitle("动态详情");
        images = new ImageView[itemImagesMaxCount];
        // For an sWidthDp of 360: 360 − 62 − 34 − 6 = 258 dp. That is converted by dpToPx, then
        // integer-divided by 3 to give the width of one of three cells.
        mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 31 * 2 - 34 - 3 * 2) / 3;

        // The input bar sends through onClickSend, with text only and the small emoji set.
        mEnterLayout = new EnterEmojiLayout(TweetDetailActivity.this, onClickSend, EnterLayout.Type.TextOnly, EnterEmojiLayout.EmojiType.SmallOnly);

        // The "tweet" extra must be present, because the next line reads its id.
        tweet = (TweetVo) getIntent().getSerializableExtra("tweet");
        // Appends the id once, for example .../tweet/detail/42. The result is both the request URL
        // and the key parseJson matches for the comment list.
        URI_COMMENT += tweet.getTweetId();
        //头部初始化
        listView = (ListView) findViewById(R.id.listView);
        // Inflated without a parent so that it can be added as a list header.
        if (mListHead == null) {//第一次
            mListHead = getLayoutInflater().inflate(R.layout.activity_tweet_detail_head,
                    null, false);
        }
        icon = (RecyclingImageView) mListHead.findViewById(R.id.icon);
        name = (TextView) mListHead.findViewById(R.id.name);
        time = (TextView) mListHead.findViewById(R.id.time);

        address = (TextView) mListHead.findViewById(R.id.address);
        // Opens the location screen with the tweet's location.
        address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(TweetDetailActivity.this, MyLocationActivity.class);
                i.putExtra("location", tweet.getLocation());
                startActivity(i);
            }
        });
        delete = (ImageView) mListHead.findViewById(R.id.delete);
        contentLayout = (LinearLayout) mListHead.findViewById(R.id.contentLayout);
        imageSingle = (MinSizeImageView) mListHead.findViewById(R.id.imageSingle);
        // The avatar and the name both open the author's profile by user id.
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int userId = tweet.getCuser().getUserId();
                Intent i = new Intent(TweetDetailActivity.this, UserDetailActivity.class);
                i.putExtra("userId", userId);
                startActivity(i);

            }
        });
        name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int userId = tweet.getCuser().getUserId();
                Intent i = new Intent(TweetDetailActivity.this, UserDetailActivity.class);
                i.putExtra("userId", userId);
                startActivity(i);

            }
        });
        phone = (TextView) mListHead.findViewById(R.id.phone);

        content = (TextView) mListHead.findViewById(R.id.content);
        shareBtn = (CheckBox) mListHead.findViewById(R.id.shareBtn);
        // Hides the keyboard first, then hands ShareUtils the tweet text, the author avatar and
        // the share page address.
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TweetDetailActivity.this, "tweetDetailPageShare");
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                ShareUtils shareUtils = new ShareUtils(TweetDetailActivity.this, tweet);
                shareUtils.setShareContent(tweet.getContent(), tweet.getCuser().getLavatar(), "http://share.example/extend/share2.html");
            }

        });
        likeBtn = (CheckBox) mListHead.findViewById(R.id.likeBtn);
        // The initial state comes from the tweet's liked flag, where 1 means liked.
        likeBtn.setChecked(tweet.getLiked() == 1);//是喜欢
        commentBtn = (CheckBox) mListHead.findViewById(R.id.commentBtn);
        likeUsersAllLayout = (LinearLayout) mListHead.findViewById(R.id.likesAllLayout);
        likeUsersLayout = (LinearLayout) mListHead.findViewById(R.id.likeUsersLayout);
        // The header is added before setAdapter is called further down, which ListView needs on
        // older Android versions. It is added as not selectable.
        listView.addHeaderView(mListHead, null, false);
        //填充头部数据
        if (tweet.getAddress() != null) {//地址
            address.setVisibility(View.VISIBLE);
            address.setText(tweet.getAddress());
        } else {
            address.setVisibility(View.GONE);
        }

        if (tweet.getCuser() != null) {//个人信息
            // Ids are compared through their string forms.
            isMe = MyApp.cuser.getUserId().toString().equals(tweet.getCuser().getUserId().toString());
            if (!isMe) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
            // After confirmation, deletes the tweet; the bare DELETE_TWEET prefix is the key
            // parseJson handles.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(TweetDetailActivity.this);
                    builder.setMessage("确认删除吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getNetwork(DELETE_TWEET + tweet.getTweetId(), DELETE_TWEET);

                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                }
            });

            phone.setText(tweet.getDevice());
            name.setText(tweet.getCuser().getUserName());
            time.setText(DateUtil.dayToNow(tweet.getCreateTime()));
            // Only an exactly empty string hides the text block; null content goes to the else
            // branch.
            if ("".equals(tweet.getContent())) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                content.setText(CommonUtil.changeHyperlinkColor(tweet.getContent()));
                // Attached after setText, so this watcher sees only later changes to the header
                // text, not the text just set. It turns emoji into spans written as ":name:". For
                // a name n, a one- or two-char insertion found in EmojiTranslate.sEmojiMap becomes
                // ":n:", and a span of those 3 chars is set from start.
                content.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // One or two chars covers emoji stored as a single char or as a surrogate
                        // pair.
                        if (count == 1 || count == 2) {
                            String newString = s.subSequence(start, start + count).toString();
                            String imgName = EmojiTranslate.sEmojiMap.get(newString);
                            if (imgName != null) {
                                String replaced = String.format(":%s:", imgName);

                                // The cast needs the TextView to hold an editable buffer.
                                Editable editable = (Editable) content.getText();
                                editable.replace(start, start + count, replaced);
                                editable.setSpan(new EmojiconSpan(TweetDetailActivity.this, imgName), start, start + replaced.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // A longer insertion is scanned for ":name:" pairs inside the inserted
                            // range only. A matched pair gets a span over both colons, which is
                            // why the end is emojiEnd + 1. An unknown name makes its closing
                            // colon the new opening, so in ":a:b:" the pair ":b:" can still match.
                            boolean startFinded = false;
                            int startIndex = 0;
                            int endIndex = start + count;
                            for (int i = start; i < endIndex; i++) {
                                if (s.charAt(i) == ':') {
                                    if (!startFinded) {
                                        startIndex = i;
                                        startFinded = true;
                                    } else {
                                        int emojiEnd = i;
                                        // In "::a:" the colon at index 1 becomes the new opening,
                                        // so ":a:" from 1 to 3 is still checked.
                                        if (emojiEnd - startIndex < 2) {//关闭的标志紧随打开的
                                            startIndex = emojiEnd;
                                            continue;
                                        }
                                        String newString = s.subSequence(startIndex + 1, emojiEnd).toString();
                                        EmojiconSpan span = new EmojiconSpan(TweetDetailActivity.this, newString);
                                        // A span whose drawable is null means no emoji has that
                                        // name.
                                        if (span.getDrawable() != null) {
                                            //有对应的 表情
                                            Editable editable = (Editable) content.getText();

                                            editable.setSpan(span, startIndex, emojiEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            // Reset so that the next colon opens a new pair
                                            // instead of closing this one.
                                            startFinded = false;
                                        } else {
                                            //更换标志
                                            startIndex = emojiEnd;
                                        }
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                });
            }
            // Gives the text link handling, including long clicks.
            content.setMovementMethod(LongClickLinkMovementMethod.getInstance());
            iconfromNetwork(icon, tweet.getCuser().getLavatar());
            // Shows the label "赞" when there are no likes, otherwise the count.
            likeBtn.setText(tweet.getLikes() == 0 ? "赞" : tweet.getLikes() + "");//点赞数
            likeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(TweetDetailActivity.this, "tweetDetailPageLike");
                    if (tweet == null) {
                        showMiddleToast(R.string.maopao_load_fail_like);
                        return;
                    }
                    // A CheckBox has already toggled when onClick runs, so isChecked is the new
                    // state. It is stored in the tweet before the request, and the tweet itself
                    // travels as the tag to parseJson.
                    boolean like = ((CheckBox) v).isChecked();
                    int likeInt = like ? 1 : 0;
                    tweet.setLiked(likeInt);
                    String uri = String.format(HOST_GOOD, tweet.getTweetId(), likeInt);
                    postNetwork(uri, new RequestParams(), HOST_GOOD, 0, tweet);

                }
            });
            // Left blank when there are no comments.
            commentBtn.setText(tweet.getComments() == 0 ? "" : tweet.getComments() + "");//评论数

            // 初始化图片布局
            for (int i = 0; i < itemImagesMaxCount; i++) {
                // Slots are looked up on the header, and long click is kept enabled on each one.
                images[i] = (ImageView) mListHead.findViewById(itemImages[i]);
                images[i].setFocusable(false);
                images[i].setLongClickable(true);
            }

            // Points the input at the tweet and opens the keyboard when the screen appears.
            prepareAddComment(tweet, true);

            // ContentArea lays out the tweet's pictures, using onclickImage for clicks and
            // mPxImageWidth as the cell size.
            contentArea = new ContentArea(mListHead, onclickImage, getImageLoad(), mPxImageWidth);
            // Without large pictures, the area gets an empty list and the single-image view is
            // hidden.
            if (tweet.getLargePictures() != null) {
                imageSingle.setVisibility(View.VISIBLE);
                contentArea.setImage(tweet.getLargePictures());
            } else {
                contentArea.setImage(new ArrayList<ImageInfo>());
                imageSingle.setVisibility(View.GONE);
            }

            //喜欢的用户列表
            likeUsersArea = new LikeUsersArea(mListHead, tweet.getLikes(), this, getImageLoad(), mOnClickUser);
            mAdapter = new DetailAdapter();
            listView.setAdapter(mAdapter);
            // Loads comments and like users; the reply lands in the URI_COMMENT branch of
            // parseJson.
            getNetwork(URI_COMMENT, URI_COMMENT);

            // Warns from 300 trimmed chars on but does not block input. Sending rejects only
            // lengths above 300, so exactly 300 chars shows the warning yet is still sent.
            mEnterLayout.content.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    String text = mEnterLayout.content.getText().toString().trim();
                    if (text.length() >= 300) {
                        Toast.makeText(TweetDetailActivity.this, "最多输入300个字", Toast.LENGTH_LONG).show();
                    }
                }

            });

        }
    }

    /**
     * Sets the input's hint and tag target. A CommentVo is used as is as a reply target. A TweetVo
     * becomes a new CommentVo with the tweet id and author. Any other data leaves the tag
     * unchanged and passes null on. The resulting comment goes to restoreLoad, and with
     * popKeyboard the field takes focus and the keyboard opens.
     */
    private void prepareAddComment(Object data, boolean popKeyboard) {//准备评论输入框
        CommentVo comment = null;
        EditText content = mEnterLayout.content;
        if (data instanceof CommentVo) {
            comment = (CommentVo) data;
            content.setHint("回复 " + comment.getUser().getUserName());
            content.setTag(comment);
        } else {
            if (data instanceof TweetVo) {
                comment = new CommentVo();
                TweetVo tweetVo = (TweetVo) data;
                comment.setTweetId(tweetVo.getTweetId());
                comment.setUser(tweetVo.getCuser());
                content.setHint("评论动态");
                content.setTag(comment);
            }
        }
        mEnterLayout.restoreLoad(comment);
        if (popKeyboard) {
            content.requestFocus();
            CommonUtil.popSoftkeyboard(this, content, true);
        }
    }

    /**
     * Splits a comma-separated list and shows one slot per URL in order: "a,b" shows slots 0 and
     * 1, and null shows none. Slots past the list keep their current visibility.
     */
    public void setData(String urls) {
        String[] ImageUrl;
        if (urls == null) {
            ImageUrl = new String[0];
        } else {
            ImageUrl = urls.split(",");
        }


        for (int i = 0; i < ImageUrl.length; i++) {
            images[i].setVisibility(View.VISIBLE);
            if (images[i] instanceof GifMarkImageView) {
                ((GifMarkImageView) images[i]).showGifFlag(ImageUrl[i]);
            }
            iconfromImageNetwork(images[i], ImageUrl[i]);
        }

    }


    /**
     * The clicked view's tag carries the URL list, the position and the edit flag, and all three
     * are forwarded to ImagePagerActivity.
     */
    protected View.OnClickListener onclickImage = new View.OnClickListener() {//点击查看大图

        @Override
        public void onClick(View v) {

            ContentAreaImages.ClickImageParam param = (ContentAreaImages.ClickImageParam) v.getTag();

            Intent intent = new Intent(TweetDetailActivity.this, ImagePagerActivity.class);
            intent.putExtra("mArrayUri", param.urls);
            intent.putExtra("mPagerPosition", param.pos);
            intent.putExtra("needEdit", param.needEdit);
            startActivity(intent);


        }

    };

    /**
     * Works like setData but takes URLs from ImageInfo items; an empty list touches no slot.
     */
    public void setImage(List<ImageInfo> image) {

        String[] ImageUrl;
        int imageCount = image.size();
        if (imageCount == 0) {
            ImageUrl = new String[0];
        } else {
            ImageUrl = new String[imageCount];
            for (int j = 0; j < imageCount; j++) {
                ImageUrl[j] = image.get(j).getUrl();
            }
        }

        for (int i = 0; i < ImageUrl.length; i++) {
            images[i].setVisibility(View.VISIBLE);
            if (images[i] instanceof GifMarkImageView) {
                ((GifMarkImageView) images[i]).showGifFlag(ImageUrl[i]);
            }
            iconfromImageNetwork(images[i], ImageUrl[i]);
        }

    }

    /**
     * Validates the text, then posts it. Trimmed text must be 1 to 300 chars and pass EmojiFilter,
     * and the target comes from the input's tag. With isReplyOthers set, the reply endpoint takes
     * the tag's tweet id and comment id; otherwise the comment endpoint takes only the tweet id.
     * parseJson later hides the progress bar.
     */
    View.OnClickListener onClickSend = new View.OnClickListener() {//评论
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(TweetDetailActivity.this, "tweetDetailPageComment");
            if (tweet == null) {
                showButtomToast(R.string.maopao_load_fail_comment);
                return;
            }

            EditText content = mEnterLayout.content;
            if ("\n".equals(content.getText())) {
                Toast.makeText(TweetDetailActivity.this, "评论不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            String answer = content.getText().toString().trim();
            if (answer.length() == 0) {
                Toast.makeText(TweetDetailActivity.this, "评论不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            if (answer.length() > 300) {

                Toast.makeText(TweetDetailActivity.this, "评论数不能超过300字", Toast.LENGTH_LONG).show();
                return;
            }
            // Stops without sending when EmojiFilter flags the text.
            if (EmojiFilter.containsEmptyEmoji(v.getContext(), answer)) {
                return;
            }

            CommentVo commentVo = (CommentVo) content.getTag();

            RequestParams params = new RequestParams();
            contentString = CommonUtil.encodeInput("", answer);
            params.put("content", contentString);
            if (isReplyOthers) {
                String uri = String.format(REPLY_COMMENT, commentVo.getTweetId(), commentVo.getCommentId());
                postNetwork(uri, params, REPLY_COMMENT, 0, commentVo);
            } else {
                String uri = String.format(ADD_COMMENT, commentVo.getTweetId());
                postNetwork(uri, params, ADD_COMMENT, 0, commentVo);
            }
            showProgressBar(R.string.sending_comment);

        }
    };
    /**
     * Set when a row by another user is tapped, and cleared after a comment or reply succeeds.
     * onClickSend uses it to pick the endpoint.
     */
    private boolean isReplyOthers = false;
    private int length;

    /**
     * Handles every response by its key: what 0 means success, and anything else goes to
     * showErrorMsg. Each success that changes a counter sets RESULT_OK with the tweet as "DATA"
     * and "TYPE" 2. Deleting the tweet sets "TYPE" 1 with no data.
     */
    @Override
    public void parseJson(int what, JSONObject response, String uri, int type,
                          Object tag) throws JSONException {
        if (uri.equals(URI_COMMENT)) {//评论列表
            if (what == 0) {
                // Clearing empties only the old list. The field then points to the freshly parsed
                // list, which the adapter shows after notifyDataSetChanged.
                commentList.clear();
                commentList = JSON.parseArray(
                        response.getJSONObject("data").getJSONArray("commentList")
                                .toString(), CommentVo.class);
                // 解析喜欢列别表数据
                likeUsersList = JSON.parseArray(
                        response.getJSONObject("data").getJSONArray("likeUsersList").toString(),
                        LikeUsersVo.class);
                likeUsersArea.displayLikeUser(likeUsersList);
                mAdapter.notifyDataSetChanged();
            } else {
                showErrorMsg(what, response);
            }
        } else if (uri.equals(ADD_COMMENT) || uri.equals(REPLY_COMMENT)) {//评论动态、回复用户
            showProgressBar(false);
            if (what == 0) {
                // Reloads the list from the server instead of inserting the new comment locally.
                // The sent CommentVo, which came back as the tag, goes to restoreDelete.
                getNetwork(URI_COMMENT, URI_COMMENT);
                mEnterLayout.restoreDelete(tag);
                mEnterLayout.clearContent();
                mEnterLayout.hideKeyboard();
                mModifyComment = true;

                tweet.setComments(tweet.getComments() + 1);
                commentBtn.setText(tweet.getComments() == 0 ? "" : tweet.getComments() + "");
                Intent intent = new Intent();
                intent.putExtra("DATA", tweet);
                intent.putExtra("TYPE", 2);
                setResult(RESULT_OK, intent);

                // The hint returns to the tweet, but the tag keeps the last target. A following
                // plain comment still posts to the right tweet, because a row click copies the
                // tweet id into its item.
                mEnterLayout.content.setHint("评论动态");
                isReplyOthers = false;
            } else {
                showErrorMsg(what, response);
            }
        } else if (uri.equals(HOST_GOOD)) {// 喜欢
            if (what == 0) {

                // likedTweet and tweet are the same object here, because the tag passed in the like
                // listener is tweet.
                TweetVo likedTweet = (TweetVo) tag;
                // Reads the flag set before the request: anything but 1 is an unlike. An unlike
                // lowers likes by one and removes the first entry with the current user's id. A
                // like inserts the current user at index 0 and raises likes by one.
                if (likedTweet.getLiked() != 1) {//取消点赞
                    umengEvent(UmengEvent.TWEET, "话题取消点赞");

                    tweet.setLiked(0);
                    tweet.setLikes(tweet.getLikes() - 1);
                    for (int i = 0; i < likeUsersList.size(); i++) {
                        if (likeUsersList.get(i).getUserId().equals(MyApp.cuser.getUserId())) {
                            likeUsersList.remove(i);
                            break;
                        }
                    }
                } else {//点赞
                    umengEvent(UmengEvent.TWEET, "话题点赞");

                    LikeUsersVo like_user = new LikeUsersVo();
                    like_user.setLavatar(MyApp.cuser.getLavatar());
                    like_user.setUserId(MyApp.cuser.getUserId());
                    like_user.setUserName(MyApp.cuser.getUserName());
                    likeUsersList.add(0, like_user);
                    tweet.setLikes(tweet.getLikes() + 1);
                }
                likeUsersArea.displayLikeUser(likeUsersList);

                // Syncs the button with the tweet; going from 1 like to 0 shows "赞" again.
                likeBtn.setChecked(tweet.getLiked() == 1);//是喜欢
                likeBtn.setText(tweet.getLikes() == 0 ? "赞" : tweet.getLikes() + "");
                Intent intent = new Intent();
                intent.putExtra("DATA", tweet);
                intent.putExtra("TYPE", 2);
                setResult(RESULT_OK, intent);
            } else {
                showErrorMsg(what, response);
            }
        } else if (uri.equals(DELETE_TWEET)) {//删除动态
            if (what == 0) {
                Intent intent = new Intent();
                intent.putExtra("TYPE", 1);
                setResult(RESULT_OK, intent);
                Toast.makeText(TweetDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showErrorMsg(what, response);
            }
            // Runs after both success and failure.
            mAdapter.notifyDataSetChanged();
        } else if (uri.equals(DELETE_COMMENT)) {//删除评论
            if (what == 0) {
                // Lowers the count locally, then reloads the list from the server.
                tweet.setComments(tweet.getComments() - 1);

                commentBtn.setText(tweet.getComments() == 0 ? "" : tweet.getComments() + "");
                Intent intent = new Intent();
                intent.putExtra("DATA", tweet);
                intent.putExtra("TYPE", 2);
                setResult(RESULT_OK, intent);
                getNetwork(URI_COMMENT, URI_COMMENT);

                Toast.makeText(TweetDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                mAdapter.notifyDataSetChanged();

            } else {
                showErrorMsg(what, response);

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only someone else's tweet gets the report item.
        if (!isMe) {
            getMenuInflater().inflate(R.menu.menu_report, menu);
            mMenuAdd = menu.findItem(R.id.tweet_report);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Item id 1 is the delete action matched in onContextItemSelected. The comment comes from
        // the row tag set in getView, so only rows registered there reach this point.
        menu.add(0, 1, 0, "删除");
        mComment = (CommentVo) v.getTag(R.id.Commentlayout);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mAdapter.notifyDataSetChanged();
                                // mComment is read when the dialog is confirmed, and the bare
                                // prefix is the key.
                                getNetwork(DELETE_COMMENT + mComment.getCommentId(), DELETE_COMMENT);

                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return true;

            default:
                return super.onContextItemSelected(item);

        }

    }

    /**
     * 评论项的视图缓存
     */
    private class ViewHolder {
        TextView time;
        TextView name;
        TextView content;
        TextView reply;
        TextView replyName;

        RecyclingImageView icon;
        RelativeLayout relativeLayout;
    }

    /**
     * listview适配器
     */
    private class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts comments only; ListView adds the header's position offset itself.
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The shared field changes each time a row is bound, so listeners capture the final
            // item instead.
            comment = commentList.get(position);
            // 点击事件需要使用本行的评论
            final CommentVo item = comment;
            // New rows are inflated and get their own watcher. Recycled rows take the holder from
            // the view tag and keep the watcher they already have.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater()
                        .inflate(R.layout.activity_tweet_detail_item, parent, false);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.Commentlayout);
                holder.icon = (RecyclingImageView) convertView.findViewById(R.id.icon);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                // Does the same emoji conversion as the header. It is attached before the row's
                // setText, so loaded comment text passes through it on every bind.
                holder.content.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (count == 1 || count == 2) {
                            String newString = s.subSequence(start, start + count).toString();
                            String imgName = EmojiTranslate.sEmojiMap.get(newString);
                            if (imgName != null) {
                                String replaced = String.format(":%s:", imgName);

                                Editable editable = (Editable) holder.content.getText();
                                editable.replace(start, start + count, replaced);
                                editable.setSpan(new EmojiconSpan(TweetDetailActivity.this, imgName), start, start + replaced.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            boolean startFinded = false;
                            int startIndex = 0;
                            int endIndex = start + count;
                            for (int i = start; i < endIndex; i++) {
                                if (s.charAt(i) == ':') {
                                    if (!startFinded) {
                                        startIndex = i;
                                        startFinded = true;
                                    } else {
                                        int emojiEnd = i;
                                        // With colons at 0 and 1, the one at 1 becomes the
                                        // opening.
                                        if (emojiEnd - startIndex < 2) {//已关闭的标志紧随 打开的
                                            startIndex = emojiEnd;
                                            continue;
                                        }
                                        String newString = s.subSequence(startIndex + 1, emojiEnd).toString();
                                        EmojiconSpan span = new EmojiconSpan(TweetDetailActivity.this, newString);
                                        if (span.getDrawable() != null) {
                                            //有对应的 表情
                                            Editable editable = (Editable) holder.content.getText();

                                            // The span covers both colons.
                                            editable.setSpan(span, startIndex, emojiEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            startFinded = false;
                                        } else {
                                            //更换标志
                                            startIndex = emojiEnd;
                                        }
                                    }
                                }
                            }
                        }

                    }
                });

                holder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
                holder.replyName = (TextView) convertView.findViewById(R.id.tv_replyuser);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // User ids are compared as strings. Only rows written by the logged-in user get the
            // delete context menu; the row keeps its comment, which the menu takes as mComment.
            // A reused row drops what it had for the other kind of comment.
            if (MyApp.cuser.getUserId().toString().equals(comment.getUser().getUserId().toString())) {//登录者
                registerForContextMenu(holder.relativeLayout);
                holder.relativeLayout.setTag(R.id.Commentlayout, item);
                holder.relativeLayout.setOnClickListener(null);
            } else {
                unregisterForContextMenu(holder.relativeLayout);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {//回复用户
                    @Override
                    public void onClick(View v) {
                        isReplyOthers = true;
                        // Copies the tweet id into the comment, because onClickSend builds the
                        // reply URL from the tag's tweet id.
                        item.setTweetId(tweet.getTweetId());
                        EditText content = mEnterLayout.content;
                        content.setHint("回复 " + item.getUser().getUserName());
                        content.setTag(item);
                        content.requestFocus();
                        CommonUtil.popSoftkeyboard(TweetDetailActivity.this, content, true);

                    }
                });
            }

            iconfromNetwork(holder.icon, comment.getUser().getLavatar());
            // A new listener on each bind, so the avatar always opens this row's author.
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(TweetDetailActivity.this, UserDetailActivity.class);
                    i.putExtra("userId", item.getUser().getUserId());
                    startActivity(i);

                }
            });

            // The reply label shows only for replies. Otherwise replyName is cleared so that a
            // recycled row drops an old name.
            if (comment.getReplyUser() == null) {//未回复用户
                holder.name.setText(comment.getUser().getUserName());
                holder.reply.setVisibility(View.GONE);
                holder.replyName.setText(null);
            } else {//回复了用户
                holder.name.setText(comment.getUser().getUserName());
                holder.reply.setVisibility(View.VISIBLE);
                holder.replyName.setText(comment.getReplyUser().getUserName());
            }

            holder.time.setText(DateUtil.dayToNow(comment.getCreateTime()));
            // Setting the text fires the row's emoji watcher.
            holder.content.setText(comment.getContent());
            return convertView;
        }
    }

    /**
     * Home runs the back logic, hides the keyboard if a view has focus, then finishes. Report
     * opens TweetReportActivity with the tweet id. Both return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.tweet_report:
                Intent intent = new Intent(TweetDetailActivity.this, TweetReportActivity.class);
                intent.putExtra("tweetId", tweet.getTweetId());
                startActivity(intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Clears the draft on every back press. If the input panel is open, the press only closes it;
     * otherwise the normal back action runs.
     */
    @Override
    public void onBackPressed() {
        mEnterLayout.content.setText("");
        if (mEnterLayout.isEnterPanelShowing()) {
            mEnterLayout.closeEnterPanel();
        } else {
            super.onBackPressed();
        }
    }

}
