/*
 * Wraps a banner layout, inflated from a resource name that ResourceUtils looks up at runtime, and
 * exposes its root view for a caller to attach and its image view for height and picture changes.
 * The constructor inflates everything, so every setter works on views that already exist.
 */
package com.renlavex.plugin.test.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renlavex.core.common.utils.ResourceUtils;

public class BannerView {

    private Context context;

    private View rootView;
    private ImageView bannerImage;

    public BannerView(Context context) {
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflated with a null parent, so the root gets no layout params here; whoever adds
        // getRootView to a container supplies them.
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceID(context,"R.layout.vx_test_banner"), null);
        bannerImage = (ImageView) ResourceUtils.getViewByParent(rootView,"R.id.vx_test_banner_image");
    }

    public View getRootView(){
        return rootView;
    }

    public void setBannerHeight(int bannerHeight) {
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        layoutParams.height = bannerHeight;
        bannerImage.setLayoutParams(layoutParams);
    }

    public void setImage(Bitmap bitmap){
        if (bannerImage!=null&&bitmap!=null){
            bannerImage.setImageBitmap(bitmap);
        }
    }

    public void setImageUrl(String url){

    }

    public void setImageResource(int resourceId){
        if(bannerImage!=null){
            bannerImage.setImageResource(resourceId);
        }
    }
}
