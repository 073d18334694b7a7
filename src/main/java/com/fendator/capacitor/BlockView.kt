package com.fendator.capacitor

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.fendator.capacitor.util.system.ColorSet

/**
 * Builds the full-screen lock layout in code. Sizes and margins are raw pixels, not dp, so they
 * look smaller on dense screens.
 */
object BlockView {
  /**
   * @param activity For getting the context
   * @param icon The icon that should be shown so the user knows whats happening
   * @param title The title of this view, use something like: Your biometrics is required to access the page
   * @param description A more detailed explanation of whats happening
   * @param buttonLabel Shall be used if auto biometrics check failed
   * @param colorSet The colors for background, text and button
   * @param onButtonClick The callback thats needed to reinitiate the biometrics flow
   * @return A constraintLayout built in code
   */
  fun init(
    activity: Activity,
    icon: Drawable?,
    title: String,
    description: String,
    buttonLabel: String,
    colorSet: ColorSet,
    onButtonClick: () -> Unit
  ): ConstraintLayout {
    val context: Context = activity
    val clWrapper = ConstraintLayout(context).apply { setBackgroundColor(colorSet.background) }
    clWrapper.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    // Each child needs a generated id because ConstraintSet can only constrain views by id.
    val ivIcon = ImageView(context).apply { id = View.generateViewId() }
    ivIcon.setImageDrawable(icon)
    // A 150 x 150 pixel icon.
    ivIcon.layoutParams = ViewGroup.LayoutParams(150, 150)
    clWrapper.addView(ivIcon)

    // No layoutParams are set, so the title keeps the default the layout gives it on addView.
    val tvTitle = TextView(context).apply {
      id = View.generateViewId()
      setTextColor(colorSet.text)
      setBackgroundColor(colorSet.background)
      setTypeface(null, Typeface.BOLD)
    }
    tvTitle.text = title
    clWrapper.addView(tvTitle)

    val tvDescription = TextView(context).apply {
      id = View.generateViewId()
      layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
      setTextColor(colorSet.text)
      setBackgroundColor(colorSet.background)
      gravity = Gravity.CENTER
    }
    tvDescription.text = description
    clWrapper.addView(tvDescription)

    val gbBackground = GradientDrawable()
    gbBackground.cornerRadius = 15.0f
    gbBackground.setColor(colorSet.highlight)
    val btnRetry = Button(context).apply {
      id = View.generateViewId()
      layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
      setTextColor(colorSet.textOnHighlight)
      background = gbBackground
      setTypeface(null, Typeface.BOLD)
    }

    btnRetry.text = buttonLabel
    btnRetry.isAllCaps = false
    // The callback runs on every tap, so each tap can start another biometric prompt.
    btnRetry.setOnClickListener { onButtonClick() }
    clWrapper.addView(btnRetry)

    // Clone only after all four addView calls. The set copies the children present at that moment.
    val set = ConstraintSet()
    set.clone(clWrapper)

    set.connect(ivIcon.id, ConstraintSet.START, PARENT_ID, ConstraintSet.START)
    set.connect(ivIcon.id, ConstraintSet.END, PARENT_ID, ConstraintSet.END)
    set.connect(ivIcon.id, ConstraintSet.TOP, PARENT_ID, ConstraintSet.TOP)
    // With the top tied to the parent and the bottom tied to the button, the icon is centered in
    // the space above the button.
    set.connect(ivIcon.id, ConstraintSet.BOTTOM, btnRetry.id, ConstraintSet.TOP)

    set.connect(tvTitle.id, ConstraintSet.START, PARENT_ID, ConstraintSet.START)
    set.connect(tvTitle.id, ConstraintSet.END, PARENT_ID, ConstraintSet.END)
    // The title and description have no bottom constraint, so they stack down from the icon and
    // can overlap the button if the text is long.
    set.connect(tvTitle.id, ConstraintSet.TOP, ivIcon.id, ConstraintSet.BOTTOM, 20)

    set.connect(tvDescription.id, ConstraintSet.START, PARENT_ID, ConstraintSet.START, 40)
    set.connect(tvDescription.id, ConstraintSet.END, PARENT_ID, ConstraintSet.END, 40)
    set.connect(tvDescription.id, ConstraintSet.TOP, tvTitle.id, ConstraintSet.BOTTOM)

    set.connect(btnRetry.id, ConstraintSet.START, PARENT_ID, ConstraintSet.START, 40)
    set.connect(btnRetry.id, ConstraintSet.END, PARENT_ID, ConstraintSet.END, 40)
    // The button is anchored only at the bottom, 80 px above the parent's bottom edge.
    set.connect(btnRetry.id, ConstraintSet.BOTTOM, PARENT_ID, ConstraintSet.BOTTOM, 80)

    // Nothing is laid out by these constraints until they are applied here.
    set.applyTo(clWrapper)

    return clWrapper
  }
}
