/*
 * Footer view for a list that shows either a progress indicator or a hint text. The constructor
 * inflates the footer layout and caches its content, progress and hint children. The hide, show,
 * getBottomMargin and setBottomMargin methods all work on the content child's layout params, so
 * initView must have run before any of them. setState chooses which child is visible.
 */
package app.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonor.gamesdk.R;

/**
 * XListView的底部View，FooterView
 * */

public class XListViewFooter extends LinearLayout {

    public Context context;

    // 状态 ready
    public final static int STATE_READY = 1;
    // 状态 加载中
    public final static int STATE_LOADING = 2;
    
    public View contentView;
    
    public View progressBar;
    public TextView hintText;
    
    
    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }
    

    /**
     * 隐藏底部视图
     */
    public void hide(){
    	// A zero height keeps the view attached while it takes no space; show restores
    	// wrap-content height.
    	LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
    	lp.height = 0;
    	contentView.setLayoutParams(lp);
    }
    
    //显示底部视图
    public void show(){
    	LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
    	lp.height = LayoutParams.WRAP_CONTENT;
    	contentView.setLayoutParams(lp);
    }
    
    /**
     * Any state other than loading shows the hint: ready gets the release prompt, and every other
     * value gets the default view-more text.
     */
    public void setState(int state) {
    	hintText.setVisibility(View.INVISIBLE);
    	progressBar.setVisibility(View.INVISIBLE);
    	hintText.setVisibility(View.INVISIBLE);

    	if (state == STATE_LOADING) {
        	progressBar.setVisibility(View.VISIBLE);
        } else {
        	hintText.setVisibility(View.VISIBLE);
            if (state == STATE_READY) {
                hintText.setText("松开显示更多");
            } else {
                hintText.setText("查看更多");
            }
        }
    }
    
    public final void initView(Context context) {
        this.context = context;

        // With a null root the layout's own params are dropped, so width and height are set
        // explicitly after adding.
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintText = moreView.findViewById(R.id.xlistview_footer_hint_textview);
        
    }
    
    
    /**
     * 获取内容底部边距
     * @return 底部边距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
    }
    /**
     * 设置内容底部边距
     * @param height 底边距
     */
    public void setBottomMargin(int height) {
        // Negative values are ignored, leaving the previous margin in place.
        if (height < 0) return ;
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }
    

}
