package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import mivenor.GlideRequestManager;

/**
 * The app's Glide module, found by Glide under this name as its annotation processor would write
 * it: every request manager Glide hands out is a GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Glide passes a context when it creates the module; nothing is kept from it.
   */
  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // Glide builds every request manager through GlideRequestManager's constructor.
    return GlideRequestManager::new;
  }
}
