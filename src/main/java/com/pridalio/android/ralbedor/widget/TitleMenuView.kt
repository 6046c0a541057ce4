/*
 * Builds a title bar from an inflated layout with left, center and right zones, paints it a fixed
 * color and reports a tap on each zone to one listener as a MenuType. Each constructor that runs
 * initView inflates the binding, wires the click handlers and then applies the XML attributes.
 * Those attributes show the matching left, right or center views and set their icon or text. The
 * background color, the attribute results and setCenterTitle are handed to
 * ResourceResolver.launchOnMain, while setLeftIconVisibility changes the view directly. A tap
 * before onTitleClickListener is set is dropped.
 */
package com.pridalio.android.ralbedor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import resources.R
import ixrorio.auth.ui.TitleMenuViewBinding
import app.util4.ResourceResolver
import ralbedor.log.Logger as Logger2

class TitleMenuView : RelativeLayout {
    /**
     * Set only by initView; reading it earlier, or on an instance built in edit mode, throws
     * UninitializedPropertyAccessException, so the public setters need a fully initialised view.
     */
    private lateinit var binding : TitleMenuViewBinding

    fun interface OnTitleClickListener {
        fun onTitleClick (type: MenuType)
    }

    var onTitleClickListener: OnTitleClickListener? = null

    constructor(context:Context ) : super(context) {
        // No AttributeSet here, so applyAttributeSet returns at once and the layout keeps its
        // default state.
        initView( null)
    }

    constructor(context:Context , attrs:AttributeSet ) : super(context, attrs) {
        // In the layout editor, inflation and wiring are skipped entirely.
        if (isInEditMode) return
        initView( attrs)
    }

    constructor(context:Context , attrs:AttributeSet , defStyle:Int) : super(context, attrs, defStyle) {
        if (isInEditMode) return
        initView( attrs)
    }

    private fun onLeftClick(v: View?) {
        onTitleClickListener?.onTitleClick(MenuType.LEFT)
    }

    private fun onCenterClick(v: View?) {
        onTitleClickListener?.onTitleClick(MenuType.CENTER)
    }

    private fun onRightClick(v: View?) {
        onTitleClickListener?.onTitleClick(MenuType.RIGHT)
    }


    private fun applyAttributeSet(attrs:AttributeSet?){
        if( attrs == null ) return

        val styleable = R.styleable.com_pridalio_android_ixrorio_title_menu_view_style
        val ixrorioLeftMenuIcon = R.styleable.com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_left_menu_icon
        val ixrorioRightMenuIcon = R.styleable.com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_right_menu_icon
        val ixrorioCenterTitle = R.styleable.com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_center_title
        val ixrorioCenterIcon = R.styleable.com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_center_icon

        // The TypedArray holds only the attributes listed in the styleable array; it is recycled
        // at the end of the launched block.
        val typedArray = context.obtainStyledAttributes(attrs, styleable)

        ResourceResolver.launchOnMain {
            val count = typedArray.length()
            // TypedArray 의 길이만큼 순회한다
            for (i in 0 until count) {
                // getIndex maps position i to the styleable index of an attribute that is actually
                // present, so attributes absent from XML are never visited and their views stay as
                // the layout defines them.
                val index = typedArray.getIndex(i)
                if (index == ixrorioLeftMenuIcon) {
                    //왼쪽 메뉴
                    val background = typedArray.getResourceId(index, 0)
                    binding.run {
                        val layout = titlebarLeftButtonLayout
                        val icon = mainLeftIcon
                        // The clickable layout is shown as well as the icon, so setting the icon
                        // in XML also makes the zone tappable.
                        layout.visibility= View.VISIBLE
                        icon.visibility= View.VISIBLE
                        icon.setBackgroundResource(background)
                    }
                } else if (index == ixrorioRightMenuIcon) {
                    //오른쪽 메뉴
                    val background = typedArray.getResourceId(index, 0)
                    binding.run {
                        val layout = mainRightIconLayout
                        val icon = mainRightIcon
                        layout.visibility= View.VISIBLE
                        icon.visibility= View.VISIBLE
                        icon.setBackgroundResource(background)
                    }
                } else if (index == ixrorioCenterTitle) {
                    // 가운데 텍스트 타이틀
                    val title = typedArray.getString(index)
                    binding.run {
                        val menu = mainCenterTitle
                        menu.visibility= View.VISIBLE
                        menu.setText(title)
                    }
                } else if (index == ixrorioCenterIcon) {
                    // 가운데 아이콘
                    val background = typedArray.getResourceId(index, 0)
                    binding.run {
                        val menu = mainCenterIcon
                        menu.visibility= View.VISIBLE
                        menu.setBackgroundResource(background)
                    }
                }
            }
            typedArray.recycle()
        }
    }

    private fun initView(attrs: AttributeSet?) {
        // The binding attaches to this view as its parent.
        val view = TitleMenuViewBinding.inflate(LayoutInflater.from(context), this, true)

        binding=view

        val leftLayout = binding.titlebarLeftButtonLayout
        val rightLayout = binding.mainRightIconLayout
        val centerLayout = binding.mainCenterLayout
        val titltLayout = binding.titlebarLayout

        // 배경색 (하드코딩)
        ResourceResolver.launchOnMain {
            titltLayout.setBackgroundColor(Color.parseColor("#fa6e00"))
        }

        // Each zone forwards its own MenuType; a null listener makes the tap a no-op.
        leftLayout.setOnClickListener { v: View? -> this.onLeftClick(v) }
        centerLayout.setOnClickListener { v: View? -> this.onCenterClick(v) }
        rightLayout.setOnClickListener { v: View? -> this.onRightClick(v) }


        // An exception raised while reading attributes is logged under TAG rather than failing
        // construction; the click wiring done above stays in place.
        try {
            applyAttributeSet(attrs)
        }
        catch (e:java.lang.Exception){
            e.printStackTrace()
            Logger2.error(TAG, e.message)
        }
    }

    fun setCenterTitle(title: String?) {
        val menu = binding.mainCenterTitle
        // A null title leaves the current text and visibility unchanged; the view is looked up now
        // but updated in the launched block.
        if( title != null ) {
            ResourceResolver.launchOnMain {
                menu.text= title
                menu.visibility = View.VISIBLE
            }
        }
    }

    fun setLeftIconVisibility(visibility: Boolean) {
        val leftIconLayout = binding.titlebarLeftButtonLayout
        if(visibility) leftIconLayout.visibility = View.VISIBLE
        else leftIconLayout.visibility = View.INVISIBLE
    }

    enum class MenuType {
        LEFT, RIGHT, CENTER
    }

    companion object {
        /**
         * Shared with the log tag object in this package.
         */
        private const val TAG = TitleMenuViewTags.TAG
    }
}
