/*
 * Drives container-transform shared-element transitions for an activity window. When elements are
 * mapped, the first transition sets up the enter transition and every later one sets up the return
 * transition. While a transition runs, the window background is hidden with a CLEAR color filter;
 * the enter transition restores it at its end, and the return transition finishes the activity
 * instead. When a snapshot is captured, the source view is stored weakly in a static field, and
 * the created snapshot view is tagged with that source's shape. The start and end callbacks pass
 * the snapshot through a view tag and, on return, force the element back to its recorded screen
 * bounds.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.transition.Transition;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.BlendModeCompat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

@RequiresApi2(21)
public class SharedElementTransitionCallback extends SharedElementCallback {
   /**
    * Static and shared by every instance. It is weak so it does not keep the view alive. It is set
    * on capture, read when the snapshot view is built, and cleared when a return transition ends.
    */
   @Nullable
   public static WeakReference<View> lastSnapshotView;
   /**
    * Screen bounds recorded in onSharedElementEnd for transitions after the first, and reapplied
    * in onSharedElementStart.
    */
   @Nullable
   public Rect sharedElementBounds;
   /**
    * Stays true until the first onSharedElementEnd; it chooses between enter and return setup in
    * onMapSharedElements.
    */
   public boolean isFirstTransition = true;
   public boolean transitionEnabled = true;
   /**
    * When false, setting up the enter transition removes the window's shared-element reenter
    * transition.
    */
   public boolean keepReenterTransition = false;
   @Nullable
   public SnapshotShapeProvider snapshotShapeProvider = new SharedElementTransitionCallback.DefaultSnapshotShapeProvider();

   public static void clearWindowBackgroundFilter(Window window) {
      window.getDecorView().getBackground().mutate().clearColorFilter();
   }

   public static WeakReference getLastSnapshotView() {
      return lastSnapshotView;
   }

   public static void hideWindowBackground(Window window) {
      setWindowBackgroundFilter(window);
   }

   public static WeakReference setLastSnapshotView(WeakReference reference) {
      lastSnapshotView = reference;
      return reference;
   }

   public static void setWindowBackgroundFilter(Window window) {
      // A color-0 filter in CLEAR mode makes the background draw as transparent. mutate() keeps
      // the filter off other users of the same drawable state.
      window.getDecorView().getBackground().mutate().setColorFilter(ColorFilterFactory.createBlendModeColorFilter(0, BlendModeCompat.CLEAR));
   }

   /**
    * Does nothing unless the enter transition is a ContainerTransformTransition. With transitions
    * enabled, it hides the background at start and restores it at end.
    */
   private void setupEnterTransition(Window window) {
      Transition enterTransition = window.getSharedElementEnterTransition();
      if(enterTransition instanceof ContainerTransformTransition) {
         ContainerTransformTransition containerTransform = (ContainerTransformTransition)enterTransition;
         if(!this.keepReenterTransition) {
            window.setSharedElementReenterTransition((Transition)null);
         }

         if(this.transitionEnabled) {
            setBackgroundFadeDuration(window, containerTransform);
            containerTransform.addListener(new SimpleTransitionListener() {
               @Override
               public void onTransitionEnd(Transition transition) {
                  SharedElementTransitionCallback.showWindowBackground(window);
               }

               @Override
               public void onTransitionStart(Transition transition) {
                  SharedElementTransitionCallback.hideWindowBackground(window);
               }
            });
         }
      }

   }

   /**
    * Only acts for a ContainerTransformTransition. Holding at end keeps the final frame shown
    * until the activity finishes. The finishing listener is added even when transitions are
    * disabled.
    */
   private void setupReturnTransition(final Activity activity, final Window window) {
      Transition returnTransition = window.getSharedElementReturnTransition();
      if(returnTransition instanceof ContainerTransformTransition) {
         ContainerTransformTransition containerTransform = (ContainerTransformTransition)returnTransition;
         containerTransform.setHoldAtEnd(true);
         containerTransform.addListener(new SimpleTransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
               // Makes the captured source view fully opaque again and drops the static reference,
               // so the next transition starts without it.
               if(SharedElementTransitionCallback.getLastSnapshotView() != null) {
                  View snapshotView = (View)SharedElementTransitionCallback.getLastSnapshotView().get();
                  if(snapshotView != null) {
                     snapshotView.setAlpha(1.0F);
                     SharedElementTransitionCallback.setLastSnapshotView((WeakReference)null);
                  }
               }

               // Passing zero animations suppresses the default window animation when the activity
               // closes.
               activity.finish();
               activity.overridePendingTransition(0, 0);
            }
         });
         // Unlike the enter setup, no listener restores the background, because the activity
         // finishes at the end of this transition.
         if(this.transitionEnabled) {
            setBackgroundFadeDuration(window, containerTransform);
            containerTransform.addListener(new SimpleTransitionListener() {
               @Override
               public void onTransitionStart(Transition transition) {
                  SharedElementTransitionCallback.hideWindowBackground(window);
               }
            });
         }
      }

   }

   public static void setBackgroundFadeDuration(Window window, ContainerTransformTransition containerTransform) {
      // Makes the window background fade last exactly as long as the container transform.
      window.setTransitionBackgroundFadeDuration((long)containerTransform.getDuration());
   }

   public static void showWindowBackground(Window window) {
      clearWindowBackgroundFilter(window);
   }

   @Nullable
   public SnapshotShapeProvider getSnapshotShapeProvider() {
      return this.snapshotShapeProvider;
   }

   public boolean isKeepReenterTransition() {
      return this.keepReenterTransition;
   }

   public boolean isTransitionEnabled() {
      return this.transitionEnabled;
   }

   @Nullable
   public Parcelable onCaptureSharedElementSnapshot(@NonNull View sharedElement, @NonNull Matrix viewToGlobalMatrix, @NonNull RectF screenBounds) {
      // Records the captured view before delegating, so onCreateSnapshotView can read its shape.
      setLastSnapshotView(new WeakReference(sharedElement));
      return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
   }

   @Nullable
   public View onCreateSnapshotView(@NonNull Context context, @Nullable Parcelable snapshot) {
      // Returns the snapshot in every case. It adds the shape tag only when a provider is set, a
      // source view is still reachable, and the provider returns a shape.
      View snapshotView = super.onCreateSnapshotView(context, snapshot);
      if(snapshotView == null) {
         return snapshotView;
      } else {
         WeakReference reference = lastSnapshotView;
         if(reference != null && this.snapshotShapeProvider != null) {
            View sourceView = (View)reference.get();
            if(sourceView == null) {
               return snapshotView;
            } else {
               ShapeAppearanceSpec shape = this.snapshotShapeProvider.provideShape(sourceView);
               if(shape != null) {
                  snapshotView.setTag(AppResources2.id.mtrl_motion_snapshot_view, shape);
               }

               return snapshotView;
            }
         } else {
            return snapshotView;
         }
      }
   }

   /**
    * Only the first name is used. A missing view or activity makes the call return silently, with
    * no transition set up.
    */
   public void onMapSharedElements(@NonNull List<String> names, @NonNull Map<String, View> sharedElements) {
      if(!names.isEmpty() && !sharedElements.isEmpty()) {
         View sharedElement = (View)sharedElements.get(names.get(0));
         if(sharedElement == null) {
            return;
         }

         Activity activity = ContextHelper.findActivity(sharedElement.getContext());
         if(activity == null) {
            return;
         }

         Window window = activity.getWindow();
         if(this.isFirstTransition) {
            this.setupEnterTransition(window);
         } else {
            this.setupReturnTransition(activity, window);
         }
      }

   }

   /**
    * Removes the snapshot tag placed in onSharedElementStart, records bounds on non-first passes,
    * and then flips isFirstTransition so later mappings take the return path.
    */
   public void onSharedElementEnd(@NonNull List<String> sharedElementNames, @NonNull List<View> sharedElements, @NonNull List<View> sharedElementSnapshots) {
      if(!sharedElements.isEmpty() && sharedElements.get(0).getTag(AppResources2.id.mtrl_motion_snapshot_view) instanceof View) {
         ((View)sharedElements.get(0)).setTag(AppResources2.id.mtrl_motion_snapshot_view, (Object)null);
      }

      if(!this.isFirstTransition && !sharedElements.isEmpty()) {
         this.sharedElementBounds = Interpolation.getScreenBounds((View)sharedElements.get(0));
      }

      this.isFirstTransition = false;
   }

   /**
    * Hands the first snapshot to the first element through a view tag.
    */
   public void onSharedElementStart(@NonNull List<String> sharedElementNames, @NonNull List<View> sharedElements, @NonNull List<View> sharedElementSnapshots) {
      if(!sharedElements.isEmpty() && !sharedElementSnapshots.isEmpty()) {
         View snapshotView = (View)sharedElementSnapshots.get(0);
         ((View)sharedElements.get(0)).setTag(AppResources2.id.mtrl_motion_snapshot_view, snapshotView);
      }

      // On return, the element is forced to the recorded bounds. For example, bounds (10, 20, 110,
      // 220) give an EXACTLY measure of 100 by 200 and a layout at that rectangle. If no bounds
      // were recorded, it stops here.
      if(!this.isFirstTransition && !sharedElements.isEmpty()) {
         if(this.sharedElementBounds == null) {
            return;
         }

         View sharedElement = (View)sharedElements.get(0);
         int widthSpec = View.MeasureSpec.makeMeasureSpec(this.sharedElementBounds.width(), 1073741824);
         int heightSpec = View.MeasureSpec.makeMeasureSpec(this.sharedElementBounds.height(), 1073741824);
         sharedElement.measure(widthSpec, heightSpec);
         sharedElement.layout(this.sharedElementBounds.left, this.sharedElementBounds.top, this.sharedElementBounds.right, this.sharedElementBounds.bottom);
      }

   }

   public void setKeepReenterTransition(boolean keepReenterTransition) {
      this.keepReenterTransition = keepReenterTransition;
   }

   public void setSnapshotShapeProvider(@Nullable SnapshotShapeProvider provider) {
      this.snapshotShapeProvider = provider;
   }

   public void setTransitionEnabled(boolean transitionEnabled) {
      this.transitionEnabled = transitionEnabled;
   }

   /**
    * Returns the shape model of views that implement ShapeAppearanceOwner; for other views it
    * returns null, so no tag is set.
    */
   public static class DefaultSnapshotShapeProvider implements SnapshotShapeProvider {
      @Override
      @Nullable
      public ShapeAppearanceSpec provideShape(@NonNull View view) {
         return view instanceof ShapeAppearanceOwner?((ShapeAppearanceOwner)view).getShapeAppearanceModel():null;
      }
   }

   public interface SnapshotShapeProvider {
      @Nullable
      ShapeAppearanceSpec provideShape(@NonNull View view);
   }
}
