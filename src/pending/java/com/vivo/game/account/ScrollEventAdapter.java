/*
 * Turns a ViewPager2's RecyclerView scroll events into page callbacks: scroll-state changes, page
 * selection and per-frame page offsets. scrollState tracks what kind of scroll is running, while
 * dispatchedState and dispatchedTarget remember what was last reported so callbacks are not
 * repeated. Drags enter through onScrollStateChanged or beginFakeDrag, programmatic moves through
 * setCurrentItem, and onScrolled remeasures the first visible page on every frame. Every idle
 * dispatch is followed by resetState, which returns all tracking fields to idle.
 */
package com.vivo.game.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

/**
 * 滚动适配器
 */

public final class ScrollEventAdapter extends RecyclerView.OnScrollListener{

    /**
     * Values for scrollState; dispatchedState holds ViewPager2 SCROLL_STATE values instead, which
     * share 0 and 1 with STATE_IDLE and STATE_MANUAL_DRAG, and the comparisons between them rely
     * on that.
     */
    public static final int STATE_IDLE=0;
    public static final int STATE_MANUAL_DRAG=1;
    public static final int STATE_SMOOTH_SCROLL=2;
    public static final int STATE_IMMEDIATE_SCROLL=3;
    public static final int STATE_FAKE_DRAG=4;

    @NonNull
    public final LinearLayoutManager layoutManager;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ViewPager2 pager;
    public ViewPager2.OnPageChangeCallback callback;
    public ScrollValues scrollValues;
    public static final int NO_POSITION=-1;

    /**
     * Set by onScrolled; stays false when a drag ends before any frame scrolled.
     */
    public boolean hasInteracted;//是否有过滑动
    /**
     * Set when settling follows a drag, so the next onScrolled picks the target page.
     */
    public boolean pendingIdleDispatch;//等待闲置
    public int scrollState;//滚动状态
    public int dispatchedState;//派遣状态
    public int targetPosition;//目标位置
    public int dispatchedTarget;//派遣目标
    public boolean pendingManualScroll;//等待手动滚动
    public boolean fakeDrag;//假滚动

    public ScrollEventAdapter(@NonNull ViewPager2 pager){
        this.pager=pager;
        recyclerView=pager.O000OO;
        layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
        scrollValues=new ScrollValues();
        resetState();
    }

    private int getFirstVisiblePosition(){
        return layoutManager.O000O0oO();
    }

    private void resetState(){
        scrollState=STATE_IDLE;
        dispatchedState=STATE_IDLE;
        scrollValues.reset();
        dispatchedTarget=NO_POSITION;
        targetPosition=NO_POSITION;
        pendingIdleDispatch=false;
        hasInteracted=false;
        fakeDrag=false;
        pendingManualScroll=false;
    }

    /**
     * The page's start edge is taken past decorations, margins and padding, negated into offsetPx,
     * and divided by the page's decorated size. Example: a vertical page 1000 px tall with no
     * decoration whose top is at -300 gives offsetPx 300 and offset 0.3.
     */
    private void updateScrollValues(){
        ScrollValues scrollValues=this.scrollValues;
        scrollValues.position=layoutManager.O000O0oO();
        // With no visible position or view, values reset to position -1 and zero offsets instead
        // of failing.
        if(scrollValues.position==NO_POSITION){
            scrollValues.reset();
            return;
        }
        View firstVisibleView=layoutManager.O00000oO(scrollValues.position);
        if(firstVisibleView==null){
            scrollValues.reset();
            return;
        }
        int leftDecorationWidth=layoutManager.O0000o0O(firstVisibleView);
        int topDecorationHeight=layoutManager.O0000oO0(firstVisibleView);
        int rightDecorationWidth=layoutManager.O0000o(firstVisibleView);
        int bottomDecorationHeight=layoutManager.O0000O0o(firstVisibleView);
        ViewGroup.LayoutParams layoutParams=firstVisibleView.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams)layoutParams;
            leftDecorationWidth+=margin.leftMargin;
            rightDecorationWidth+=margin.rightMargin;
            topDecorationHeight+=margin.topMargin;
            bottomDecorationHeight+=margin.bottomMargin;
        }
        int decoratedHeight=topDecorationHeight+firstVisibleView.getHeight()+bottomDecorationHeight;
        int decoratedWidth=leftDecorationWidth+firstVisibleView.getWidth()+rightDecorationWidth;
        int start;
        int sizePx;
        if(layoutManager.O000OO()==LinearLayoutManager.HORIZONTAL){
            start=firstVisibleView.getLeft()-leftDecorationWidth-recyclerView.getPaddingLeft();
            // When pager.O00000oO() is true the horizontal start is negated.
            if(pager.O00000oO()){
                start=-start;
            }
            sizePx=decoratedWidth;
        }else{
            start=firstVisibleView.getTop()-topDecorationHeight-recyclerView.getPaddingTop();
            sizePx=decoratedHeight;
        }
        scrollValues.offsetPx=-start;
        // A negative offset is rejected; when a page holds a layout transition the error names
        // that cause instead.
        if(scrollValues.offsetPx<0){
            LayoutTransitionChecker checker=new LayoutTransitionChecker(layoutManager);
            if(checker.hasLayoutTransition()){
                throw new IllegalStateException("Page(s) contain a ViewGroup with a "
                        +"LayoutTransition (or animateLayoutChanges=\"true\"), which interferes"
                        +" with the scrolling animation. Make sure to call getLayoutTransition()."
                        +"setAnimateParentHierarchy(false) on all ViewGroups with a LayoutTransition"
                        +" before an animation is started.");
            }
            throw new IllegalStateException(
                    String.format(Locale.US,"Page can only be offset by a positive amount, "
                            +"not by %d",scrollValues.offsetPx));
        }
        // A zero page size gives offset 0 rather than dividing by zero.
        scrollValues.offset=(
                sizePx==0?0:((float)scrollValues.offsetPx/sizePx));


    }

    /**
     * Branches run in order and the first two return: a new drag starts unless a manual drag is
     * already both active and reported; settling after a drag reports SETTLING only if frames have
     * scrolled, and defers choosing the target to onScrolled.
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                     int newState){
        if(!(scrollState==STATE_MANUAL_DRAG&&dispatchedState==STATE_MANUAL_DRAG)
                &&newState==RecyclerView.SCROLL_STATE_DRAGGING){
            startScroll(false);
            return;
        }
        if(isDraggingOrFakeDrag()&&newState==RecyclerView.SCROLL_STATE_SETTLING){
            if(hasInteracted){
                dispatchStateChanged(ViewPager2.SCROLL_STATE_SETTLING);
                pendingIdleDispatch=true;
            }
            return;
        }
        if(isDraggingOrFakeDrag()&&newState==RecyclerView.SCROLL_STATE_IDLE){
            updateScrollValues();
            boolean dispatchIdle;
            // No frame scrolled, so the current page is reported with zero offset before going
            // idle.
            if(!hasInteracted){
                if(scrollValues.position!=RecyclerView.NO_POSITION){
                    dispatchOnPageScrolled(scrollValues.position,0f,0);
                }
                dispatchIdle=true;
            }else if(scrollValues.offsetPx==0){
                if(dispatchedTarget!=scrollValues.position){
                    dispatchOnPageSelected(scrollValues.position);
                }
                dispatchIdle=true;
            }else{
                // Still between pages, so idle is left for a later onScrolled frame.
                dispatchIdle=false;
            }
            if(dispatchIdle){
                dispatchStateChanged(ViewPager2.SCROLL_STATE_IDLE);
                resetState();
            }
        }

        // A smooth scroll marked by markPendingManualScroll settles here only when it ends exactly
        // on a page; an unknown position selects page 0.
        if(scrollState==STATE_SMOOTH_SCROLL&&newState==RecyclerView.SCROLL_STATE_IDLE
                &&pendingManualScroll){
            updateScrollValues();
            if(scrollValues.offsetPx==0){
                if(targetPosition!=scrollValues.position){
                    dispatchOnPageSelected(
                            scrollValues.position==NO_POSITION?0:scrollValues.position);
                }
                dispatchStateChanged(ViewPager2.SCROLL_STATE_IDLE);
                resetState();
            }
        }
    }

    public int getDispatchedState(){
        return dispatchedState;
    }

    public boolean isFakeDragging(){
        return fakeDrag;
    }

    public boolean isDragging(){
        return scrollState==STATE_MANUAL_DRAG;
    }

    public boolean isIdle(){
        return dispatchedState==STATE_IDLE;
    }

    private boolean isDraggingOrFakeDrag(){
        return scrollState==STATE_MANUAL_DRAG||scrollState==STATE_FAKE_DRAG;
    }

    public void beginFakeDrag(){
        scrollState=STATE_FAKE_DRAG;
        startScroll(true);
    }

    public void markPendingManualScroll(){
        pendingManualScroll=true;
    }

    /**
     * Ignored during a real drag. Otherwise an aligned page is selected if it differs from the
     * last reported one and goes idle, while a page left between positions reports SETTLING.
     */
    public void endFakeDrag(){
        if(isDragging()&&!fakeDrag){
            return;
        }
        fakeDrag=false;
        updateScrollValues();
        if(scrollValues.offsetPx==0){
            if(scrollValues.position!=dispatchedTarget){
                dispatchOnPageSelected(scrollValues.position);
            }
            dispatchStateChanged(ViewPager2.SCROLL_STATE_IDLE);
            resetState();
        }else{
            dispatchStateChanged(ViewPager2.SCROLL_STATE_SETTLING);
        }
    }

    /**
     * Drops the change while an immediate scroll starts from idle, and drops repeats of the last
     * reported state.
     */
    private void dispatchStateChanged(int state){
        if(scrollState==STATE_IMMEDIATE_SCROLL&&dispatchedState==STATE_IDLE){
            return;
        }
        if(dispatchedState==state){
            return;
        }
        dispatchedState=state;
        if(callback!=null){
            callback.O000000o(state);
        }
    }

    /**
     * Marks interaction and remeasures, then resolves the selection before reporting the offset.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView,int dx,int dy){
        hasInteracted=true;
        updateScrollValues();

        if(pendingIdleDispatch){
            pendingIdleDispatch=false;
            // Parses as (dx<0)==pager.O00000oO(): vertical moves use dy, horizontal ones compare
            // dx's sign with that flag. Example: position 2 with offsetPx 300 scrolling forward
            // targets page 3; offsetPx 0 keeps page 2.
            boolean scrolledForward=dy>0||(dy==0&&dx<0==pager.O00000oO());
            targetPosition=(scrolledForward&&scrollValues.offsetPx!=0)
                    ?scrollValues.position+1:scrollValues.position;
            if(dispatchedTarget!=targetPosition){
                dispatchOnPageSelected(targetPosition);
            }
        }else if(scrollState==STATE_IDLE){
            dispatchOnPageSelected(scrollValues.position==NO_POSITION?0:scrollValues.position);
        }

        dispatchOnPageScrolled(scrollValues.position==NO_POSITION?0:scrollValues.position,
                scrollValues.offset,scrollValues.offsetPx);

        // Idle is reached once the page is aligned on the target, or on any page when there is no
        // target, but not while a drag is the reported state.
        boolean scrollFinished=(scrollValues.position==targetPosition||targetPosition==NO_POSITION)
                &&scrollValues.offsetPx==0;
        if(scrollFinished&&dispatchedState!=STATE_MANUAL_DRAG){
            dispatchStateChanged(ViewPager2.SCROLL_STATE_IDLE);
            resetState();
        }
    }

    /**
     * A pending target becomes the reported target and is cleared; with neither set, the first
     * visible position is used as the starting page.
     */
    private void startScroll(boolean fakeDrag){
        this.fakeDrag=fakeDrag;
        scrollState=fakeDrag?STATE_FAKE_DRAG:STATE_MANUAL_DRAG;
        if(targetPosition!=NO_POSITION){
            dispatchedTarget=targetPosition;
            targetPosition=NO_POSITION;
        }else if(dispatchedTarget==NO_POSITION){
            dispatchedTarget=getFirstVisiblePosition();
        }
        dispatchStateChanged(ViewPager2.SCROLL_STATE_DRAGGING);
    }

    /**
     * Reports SETTLING, then selection only when item differs from the current target, so repeated
     * calls for the same item select it once.
     */
    public void setCurrentItem(int item,boolean immediate){
        scrollState=immediate?STATE_SMOOTH_SCROLL:STATE_IMMEDIATE_SCROLL;
        fakeDrag=false;
        boolean dispatchSelected=targetPosition!=item;
        targetPosition=item;
        dispatchStateChanged(ViewPager2.SCROLL_STATE_SETTLING);
        if(dispatchSelected){
            dispatchOnPageSelected(item);
        }
    }

    public void setOnPageChangeCallback(ViewPager2.OnPageChangeCallback callbackToSet){
        callback=callbackToSet;
    }

    /**
     * Example: page 2 scrolled 30% toward the next returns 2.3.
     */
    public double getRelativeScrollPosition(){
        updateScrollValues();
        return (double)scrollValues.position+scrollValues.offset;
    }

    private void dispatchOnPageSelected(int position){
        if(callback!=null){
            callback.O00000Oo(position);
        }
    }

    private void dispatchOnPageScrolled(int position,float offset,int offsetPx){
        if(callback!=null){
            callback.onPageScrolled(position,offset,offsetPx);
        }
    }

    /**
     * Output of updateScrollValues: first visible position, offset as a fraction of page size, and
     * offsetPx in pixels; reset gives position -1 and zeros.
     */
    public static final class ScrollValues{

        public int position;
        public float offset;
        public int offsetPx;

        public void reset(){
            position=RecyclerView.NO_POSITION;
            offset=0;
            offsetPx=0;
        }
    }
}
