/*
 * Glide module that makes image decoding prefer the full-colour ARGB_8888 bitmap format and
 * registers no extra components.
 */
package com.mivorio.dev230101.app324646;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void applyOptions(android.content.Context context, com.bumptech.glide.GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(android.content.Context context, com.bumptech.glide.Glide glide) {
    }
}
