/*
 * Implements a content provider that forwards every operation (call, query, insert, update,
 * delete, getType, onCreate) unchanged to one ProviderHelper, built from the provider's context on
 * first use.
 */
package com.cs.statistic.hide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cs.statistic.provider.ProviderHelper;

/**
 * 将所有操作委托给延迟创建的 ProviderHelper
 */
public class StatisticContentProvider extends ContentProvider {

  private ProviderHelper helper;

  /**
   * Synchronized so that concurrent callers see and share a single helper rather than each
   * building its own. The first call comes from onCreate, when getContext() is already set.
   */
  private synchronized ProviderHelper getHelper() {
    if (helper == null) {
      helper = new ProviderHelper(getContext());
    }
    return helper;
  }

  @Nullable
  @Override
  public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extra) {
    return getHelper().call(method, arg, extra);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return getHelper().delete(uri, selection, selectionArgs);
  }

  @Override
  public String getType(Uri uri) {
    return getHelper().getType(uri);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return getHelper().insert(uri, values);
  }

  @Override
  public boolean onCreate() {
    // The provider reports the helper's own onCreate result as its load result.
    return getHelper().onCreate();
  }

  @Override
  public Cursor query(
      Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return getHelper().query(uri, projection, selection, selectionArgs, sortOrder);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return getHelper().update(uri, values, selection, selectionArgs);
  }

}
