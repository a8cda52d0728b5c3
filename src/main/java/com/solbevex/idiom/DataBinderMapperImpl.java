/*
 * Maps this module's seven layout resource ids to their binding classes, and root-view tags back
 * to layout ids. getDataBinder first turns an R.layout id into a local number from 1 to 7, checks
 * the root view's tag against the expected layout/<name>_0 string, then builds the matching
 * binding. getLayoutId goes the other way, from tag string to R.layout id, through a separate map
 * loaded on first use. Unknown ids and tags yield null or 0 so other mappers can answer instead.
 */
package com.solbevex.idiom;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solbevex.idiom.databinding.ActivityChangePasswordBindingImpl;
import com.solbevex.idiom.databinding.ActivityFeedbackBindingImpl;
import com.solbevex.idiom.databinding.ActivityPersonalBindingImpl;
import com.solbevex.idiom.databinding.ActivitySafeBindingImpl;
import com.solbevex.idiom.databinding.ActivitySplashBindingImpl;
import com.solbevex.idiom.databinding.FragmentIdiomBindingImpl;
import com.solbevex.idiom.databinding.FragmentMineBindingImpl;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 1;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 2;

  private static final int LAYOUT_ACTIVITYPERSONAL = 3;

  private static final int LAYOUT_ACTIVITYSAFE = 4;

  private static final int LAYOUT_ACTIVITYSPLASH = 5;

  private static final int LAYOUT_FRAGMENTIDIOM = 6;

  private static final int LAYOUT_FRAGMENTMINE = 7;

  /**
   * Capacity 7 matches the seven entries put in below; keys are R.layout ids and values are the
   * local numbers.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.activity_personal, LAYOUT_ACTIVITYPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.activity_safe, LAYOUT_ACTIVITYSAFE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.fragment_idiom, LAYOUT_FRAGMENTIDIOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.solbevex.idiom.R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.activity_safe gives 4 and reaches the activity_safe case, while a
    // layout from another module gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a handled layout, a root with no tag is a hard error rather than a null answer.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          // Each case compares the tag exactly, so a root tagged for a different layout throws
          // IllegalArgumentException naming the tag it received.
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new ActivityPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAFE: {
          if ("layout/activity_safe_0".equals(tag)) {
            return new ActivitySafeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_safe is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIDIOM: {
          if ("layout/fragment_idiom_0".equals(tag)) {
            return new FragmentIdiomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_idiom is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This mapper never builds multi-root bindings; the answer is always null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same not-found value the lookup above uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 has a name here, _all; every other id answers null.
    return localId == 0 ? "_all" : null;
  }

  /**
   * As a nested holder class, the JVM initialises it, and so fills sKeys, only on the first
   * getLayoutId lookup.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are root tags such as layout/fragment_mine_0 and values are R.layout ids, the inverse
     * of the checks in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_change_password_0", com.solbevex.idiom.R.layout.activity_change_password);
      sKeys.put("layout/activity_feedback_0", com.solbevex.idiom.R.layout.activity_feedback);
      sKeys.put("layout/activity_personal_0", com.solbevex.idiom.R.layout.activity_personal);
      sKeys.put("layout/activity_safe_0", com.solbevex.idiom.R.layout.activity_safe);
      sKeys.put("layout/activity_splash_0", com.solbevex.idiom.R.layout.activity_splash);
      sKeys.put("layout/fragment_idiom_0", com.solbevex.idiom.R.layout.fragment_idiom);
      sKeys.put("layout/fragment_mine_0", com.solbevex.idiom.R.layout.fragment_mine);
    }
  }
}
