/*
 * Drives a connection-status banner inside a given layout: it looks up the banner, its retry and
 * error sub-layouts, a text label and a spinner icon, then switches their visibility and text for
 * each status code passed to change. A needShow flag links the calls: status 1 sets it, status 0
 * clears it, and other codes only update the banner when it is set or when the caller says it is
 * the message list. For status 1 with the network reachable, the error banner is posted after a
 * delay read from UserCache. The delayed task rechecks needShow, so a status 0 arriving within
 * that window keeps the banner hidden.
 */
package ai.ralnerel.yql.android.group.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.utils.NetworkUtils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class NetTipView {
    private View networkView;
    private TextView networkTV;
    private View retryConnectView;
    private View errorConnectView;
    private ImageView retryImageView;
    private Context context;
    /**
     * True from status 1 until status 0 arrives; read both by later change calls and by the
     * delayed task posted for status 1.
     */
    private boolean needShow = false;

    public NetTipView(View v) {
        networkView = v.findViewById(R.id.net_work_tips_layout);
        networkTV = (TextView) v.findViewById(R.id.net_work_tips);
        retryConnectView = v.findViewById(R.id.net_tips_layout);
        errorConnectView = v.findViewById(R.id.net_error_layout);
        retryImageView = (ImageView) v.findViewById(R.id.retry_iv);
        context = v.getContext();
    }

    public void init() {
        // Checks reachability once at setup; every later update arrives only through change.
        if (!NetworkUtils.isIsNetworkAvailable()) {
            needShow = true;
            retryConnectView.setVisibility(View.GONE);
            errorConnectView.setVisibility(View.VISIBLE);
            networkView.setVisibility(View.VISIBLE);
            networkTV.setText(context.getString(R.string.mqtt_connect_failed));
        } else {
            networkView.setVisibility(View.GONE);
        }
    }

    public void setVisibility(int visibility) {
        networkView.setVisibility(visibility);
    }

    public void change(int status, boolean isMessageList,boolean isSmb) {
        // Stops any spin left from an earlier status 2 or 3 before the new state is drawn; only
        // those two branches start it again.
        retryImageView.clearAnimation();
        if (status == 1) {
            needShow = true;
            Log.e("MQTT", "error");
            long waitTime = UserCache.getShowLostTipsTime();
            // A wait of zero or less hides the whole banner and skips the network check, so status
            // 1 then shows no tip at all.
            if(waitTime <= 0){
                retryConnectView.setVisibility(View.GONE);
                errorConnectView.setVisibility(View.GONE);
                networkView.setVisibility(View.GONE);
                return;
            }
            if (!NetworkUtils.isIsNetworkAvailable()) {
                retryConnectView.setVisibility(View.GONE);
                errorConnectView.setVisibility(View.VISIBLE);
                networkView.setVisibility(View.VISIBLE);
                networkTV.setText(context.getString(R.string.mqtt_connect_failed));
            } else {
                // Show the error tip only if the connection is still lost after the wait time
                retryImageView.postDelayed(() -> {
                    try {
                        // The wait is in seconds and is scaled to milliseconds for postDelayed,
                        // e.g. a wait of 5 posts after 5000 ms; needShow is read when the task
                        // runs, not when it is posted.
                        if (needShow) {
                            retryConnectView.setVisibility(View.GONE);
                            errorConnectView.setVisibility(View.VISIBLE);
                            networkView.setVisibility(View.VISIBLE);
                            networkTV.setText(context.getString(R.string.mqtt_connect_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, waitTime * 1000L);
            }
        } else {
            Log.e("MQTT", "status : " + status);
            // Codes other than 1 are ignored unless a failure raised the banner or the caller is
            // the message list.
            if (isMessageList || needShow) {
                if (status == 0) {
                    networkView.setVisibility(View.GONE);
                    needShow = false;
                } else if (status == 2) {
                    retryConnectView.setVisibility(View.VISIBLE);
                    errorConnectView.setVisibility(View.GONE);
                    // With isSmb set, the sub-layouts and text still change but the outer banner
                    // keeps whatever visibility it had.
                    if(!isSmb){
                        networkView.setVisibility(View.VISIBLE);
                    }
                    networkTV.setText(context.getString(R.string.net_work_connect_retry));
                    startAnimation();
                } else if (status == 3) {
                    if(!isSmb){
                        networkView.setVisibility(View.VISIBLE);
                    }
                    retryConnectView.setVisibility(View.VISIBLE);
                    errorConnectView.setVisibility(View.GONE);
                    networkTV.setText(context.getString(R.string.mqtt_fetch));
                    startAnimation();
                } else {
                    // Any other code hides the banner but leaves needShow as it was.
                    networkView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void startAnimation() {
        retryImageView.setImageResource(R.mipmap.loading_icon);
        // Spins the icon about its own centre, one full turn every 3000 ms at constant speed,
        // repeating until clearAnimation is called in change.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        retryImageView.setAnimation(animation);
        animation.startNow();
    }
}
