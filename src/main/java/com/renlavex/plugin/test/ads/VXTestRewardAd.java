/*
 * Test reward adapter that loads by copying a bundled asset video into the app's external
 * Downloads/video folder. A successful copy, or a file already there, sets ready and reports
 * loaded. An IOException removes the target file and reports a load failure. show opens
 * RewardActivity with the reward name and count only while ready, and otherwise shows a tip.
 */
package com.renlavex.plugin.test.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.renlavex.core.common.constants.VXAdCode;
import com.renlavex.core.common.utils.ResourceUtils;
import com.renlavex.core.data.SDKParams;
import com.renlavex.core.plugin.reward.RewardAdAdapter;
import com.renlavex.plugin.test.ui.RewardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VXTestRewardAd extends RewardAdAdapter {
    private boolean ready;
    @Override
    public void init(Activity activity, SDKParams params) {
        ready = false;
    }

    @Override
    public void load(Activity activity, String codeId) {
        // Once ready, later loads neither copy again nor report loaded again.
        if(!ready) {
            loadLocalTestVideo(activity);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public Boolean loadLocalTestVideo(Activity activity) {
        String folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()
                +"/video";
        try {
            File file = new File(folder+"/vx_test_reward_video.mp4");
            // An existing file is reused as is; only a missing one is copied from assets.
            if(!file.exists()) {
                InputStream inputStream = activity.getAssets().open("vx_test_reward_video.mp4");
                file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Both streams are closed whether or not the copy succeeds.
                try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(folder + "/vx_test_reward_video.mp4")) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((byteCount = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, byteCount);
                    }
                    fileOutputStream.flush();
                }
            }
            // Reached both after a fresh copy and when the file already existed.
            ready = true;
            if(adListener != null) {
                adListener.onLoaded();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next load copies again instead of reusing it.
            new File(folder+"/vx_test_reward_video.mp4").delete();
        }
        // Only the IOException path gets here.
        ready = false;
        if(adListener != null) {
            adListener.onLoadFailed(VXAdCode.CODE_LOAD_FAILED,"video load failed.");
        }
        return false;
    }

    @Override
    public void show(Activity activity) {
        if(ready) {
            // The listener is handed over just before launch, so RewardActivity reports to the
            // current adListener.
            RewardActivity.setListener(adListener);
            Intent intent = new Intent(activity, RewardActivity.class);
            // rewardName and rewardNum are inherited fields passed through unchanged as extras.
            intent.putExtra("rewardName", rewardName);
            intent.putExtra("rewardNum", rewardNum);
            activity.startActivity(intent);
        } else {
            ResourceUtils.showTipStr(activity,"请稍后，当前广告还未加载就绪");
        }
    }

}
