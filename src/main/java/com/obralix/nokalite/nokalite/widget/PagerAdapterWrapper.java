/*
 * Wraps a PagerAdapter and forwards every page-related call to it, while keeping the wrapper's own
 * list of data set observers. Observers that a pager registers on the wrapper go into a private
 * DataSetObservable. They hear about the wrapped adapter's changes only after
 * observeWrappedAdapter hooks an observer onto it, which relays change and invalidation events
 * outward.
 */
package com.obralix.nokalite.nokalite.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

class PagerAdapterWrapper extends PagerAdapter {

  private final DataSetObservable dataSetObservable = new DataSetObservable();

  @NonNull
  private final PagerAdapter wrappedAdapter;

  protected PagerAdapterWrapper(@NonNull PagerAdapter wrappedAdapter) {
    this.wrappedAdapter = wrappedAdapter;
  }

  /**
   * The wrapper pagerAdapter must keep itself observed to be aware of changes
   */
  public void observeWrappedAdapter() {
    // Each call registers a new observer on the wrapped adapter, so calling it twice delivers
    // every change twice.
    wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        // Calls the base class version rather than the override. The override forwards to
        // wrappedAdapter.notifyDataSetChanged, which would call this observer again without end.
        PagerAdapterWrapper.super.notifyDataSetChanged();
        dataSetObservable.notifyChanged();
      }

      @Override
      public void onInvalidated() {
        dataSetObservable.notifyInvalidated();
      }
    });
  }

  @NonNull
  public PagerAdapter getWrappedAdapter() {
    return wrappedAdapter;
  }

  @Override
  public int getCount() {
    return wrappedAdapter.getCount();
  }

  @Override
  public boolean isViewFromObject(final View arg0, final Object arg1) {
    return wrappedAdapter.isViewFromObject(arg0, arg1);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return wrappedAdapter.getPageTitle(position);
  }

  @Override
  public float getPageWidth(int position) {
    return wrappedAdapter.getPageWidth(position);
  }

  @Override
  public int getItemPosition(Object object) {
    return wrappedAdapter.getItemPosition(object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return wrappedAdapter.instantiateItem(container, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    wrappedAdapter.destroyItem(container, position, object);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    wrappedAdapter.setPrimaryItem(container, position, object);
  }

  @Override
  public void notifyDataSetChanged() {
    // Forwards to the wrapped adapter; the wrapper's own observers learn of the change only
    // through the relay set up in observeWrappedAdapter.
    wrappedAdapter.notifyDataSetChanged();
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Registration stays on the wrapper; the wrapped adapter never sees these observers.
    dataSetObservable.registerObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    dataSetObservable.unregisterObserver(observer);
  }

  @Override
  public Parcelable saveState() {
    return wrappedAdapter.saveState();
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    wrappedAdapter.restoreState(state, loader);
  }

  @Override
  public void startUpdate(ViewGroup container) {
    wrappedAdapter.startUpdate(container);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    wrappedAdapter.finishUpdate(container);
  }
}
