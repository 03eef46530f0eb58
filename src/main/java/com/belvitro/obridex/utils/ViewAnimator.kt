/*
 * Runs property, view and Lottie animations on views and puts the view back into a usable state
 * when they finish. The slide helpers animate translationX and switch visibility from animator
 * listeners. The like helpers pick a JSON asset by flag, replace any earlier listeners, then
 * re-enable or hide the view and may call a callback on end or cancel. Other helpers add a
 * transparent full-screen LinearLayout to an activity's decor view and place children in it by
 * margins, or animate scale and rotation.
 */
package com.belvitro.obridex.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.taltetec.eframe.app.BaseFragmentActivity

/**
 * 视图动画
 */
object ViewAnimator {
	/**
	 * 划入和隐藏
	 * @param id 操作的视图
	 */
	fun slideInAndHide(id: View?, block: () -> Unit) {
		// A null view makes the call a no-op, and block is then never called.
		id?.let {
			// Starts one view-width left of its laid-out position and slides to 0; if the view has
			// not been measured yet its width is 0, so start and end match and no motion shows.
			val animatorX = ObjectAnimator.ofFloat(
				it,
				"translationX",
				0f - it.width,
				0f
			)
			animatorX.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator?) {
					animatorX.removeAllListeners()
					// Handler() binds to the calling thread's Looper, so call this from a Looper
					// thread such as the main thread; the hide and block run 3 s after the 500 ms
					// slide ends, about 3.5 s after the call.
					Handler().postDelayed(
						{
							it.visibility = View.GONE
							block()
						}, 3000 // 延时三秒隐藏
					)
				}

				override fun onAnimationStart(animation: Animator?) {
					// Set on start so a view that was GONE shows up for the slide.
					it.visibility = View.VISIBLE
				}
			})
			animatorX.duration = 500
			animatorX.start()
		}
	}

	/**
	 * 设置Margin Location
	 * @param location IntArray
	 */
	fun applyLocationMargins(view: View, location: IntArray): View {
		// location needs at least two entries, x at index 0 and y at index 1; a shorter array
		// throws.
		val leftMargin = location[0]
		val topMargin = location[1]

		// Replaces any existing params, so the view becomes WRAP_CONTENT sized; the params type
		// suits the LinearLayout overlay that addOverlayLayout returns.
		val layoutParams = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		)
		layoutParams.setMargins(leftMargin, topMargin, 0, 0)
		view.layoutParams = layoutParams
		return view
	}

	/**
	 * 添加布局
	 * @param act BaseFragmentActivity
	 * @return ViewGroup
	 */
	fun addOverlayLayout(act: BaseFragmentActivity): ViewGroup {
		// The decor view is the window's top-level view, so the overlay is added last and drawn
		// above the activity content; nothing here removes it, so the caller must.
		val rootView = act.window
			.decorView as ViewGroup
		val overlayLayout = LinearLayout(act)
		overlayLayout.layoutParams = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT
		)
		overlayLayout.setBackgroundResource(android.R.color.transparent)
		rootView.addView(overlayLayout)
		return overlayLayout
	}

	/**
	 * 划出
	 *
	 * @param id
	 */
	fun slideOut(id: View?, newPosition: Float = 500f, doHide: Boolean = true) {
		id?.let {
			// Moves from the laid-out position to newPosition, 500 px right by default; with
			// doHide false the view stays visible at the offset.
			val animatorX = ObjectAnimator.ofFloat(
				it,
				"translationX",
				0f,
				newPosition
			)
			animatorX.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator?) {
					if (doHide) it.visibility = View.GONE
				}
			})
			animatorX.duration = 500
			animatorX.start()

		}
	}


	/**
	 * 划动
	 *
	 * @param id
	 * @param newPosition
	 */
	fun slideIn(id: View?, newPosition: Float = 500f, doShow: Boolean = true) {
		id?.let {
			// Mirrors slideOut, from newPosition back to 0, so the same newPosition in both
			// returns the view to its place.
			val animatorX = ObjectAnimator.ofFloat(
				it,
				"translationX",
				newPosition,
				0f
			)
			animatorX.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationStart(animation: Animator?) {
					if (doShow) it.visibility = View.VISIBLE
				}
			})
			animatorX.duration = 500
			animatorX.start()
		}
	}

	/**
	 * 点赞动画
	 *
	 * @param isLike
	 * @param id
	 */
	fun playLikeAnimation(isLike: Boolean, id: LottieAnimationView) {
		// Images referenced by the JSON are looked up under the "images" assets folder.
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("community_like.json")
		} else {
			id.setAnimation("community_cancel_like.json")
		}
		// Clearing earlier listeners first keeps repeated plays from stacking callbacks from
		// previous calls.
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				// This function never disables the view itself; it only re-enables it on end or
				// cancel.
				id.isEnabled = true
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 点赞动画结束回调
	 *
	 * @param isLike
	 * @param id
	 * @param block: () -> Unit
	 */
	fun playLikeAnimationWithAction(isLike: Boolean, id: LottieAnimationView, block: () -> Unit) {
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("community_like.json")
		} else {
			id.setAnimation("community_cancel_like.json")
		}
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.isEnabled = true
				// block runs from both end and cancel, so an interrupted animation still reaches
				// the callback.
				block()
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 关注点赞动画结束回调
	 *
	 * @param isLike
	 * @param id
	 * @param block: () -> Unit
	 */
	fun playFollowLikeAnimationWithAction(
		isLike: Boolean,
		id: LottieAnimationView,
		block: () -> Unit
	) {
		// Same flow as playLikeAnimationWithAction, using the follow assets.
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("community_follow_like.json")
		} else {
			id.setAnimation("community_follow_cancel_like.json")
		}
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 图片点赞动画
	 *
	 * @param isLike
	 * @param id
	 */
	fun playImageLikeAnimation(isLike: Boolean, id: LottieAnimationView) {
		// Disabled before playing so the view ignores taps until the animation ends or is
		// cancelled.
		id.isEnabled = false
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("image_like.json")
		} else {
			id.setAnimation("image_cancel_like.json")
		}
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.isEnabled = true
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 短视频点赞动画结束回调
	 *
	 * @param id
	 * @param block: () -> Unit
	 */
	fun playShortLikeAnimationWithAction(id: LottieAnimationView, block: () -> Unit) {
		id.setImageAssetsFolder("images")
		id.setAnimation("community_short_like.json")
		id.removeAllAnimatorListeners()
		// Shown only while playing; end and cancel make it INVISIBLE, which keeps its layout
		// space, before block runs, and isEnabled is never touched.
		id.visibility = View.VISIBLE
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.visibility = View.INVISIBLE
				block()
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.visibility = View.INVISIBLE
				block()
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 视频点赞动画
	 *
	 * @param isLike
	 * @param id
	 */
	fun playVideoLikeAnimation(isLike: Boolean, id: LottieAnimationView) {
		// Same disable-then-re-enable flow as playImageLikeAnimation, with the video assets.
		id.isEnabled = false
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("video_like.json")
		} else {
			id.setAnimation("video_cancel_like.json")
		}
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.isEnabled = true
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 短视频点赞成功动画结束回调
	 *
	 * @param isLike
	 * @param id
	 * @param block: () -> Unit
	 */
	fun playShortOkLikeAnimation(isLike: Boolean, id: LottieAnimationView, block: () -> Unit) {
		// isLike chooses the ok-like asset, otherwise the cancel asset; the view is re-enabled
		// before block on end or cancel.
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("community_short_ok_like.json")
		} else {
			id.setAnimation("community_short_cancel_like.json")
		}
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 短视频点赞动画结束回调
	 *
	 * @param isLike
	 * @param id
	 * @param block: () -> Unit
	 */
	fun playShortOkLikeCallbackAnimation(
		isLike: Boolean,
		id: LottieAnimationView,
		block: () -> Unit
	) {
		// Body matches playShortOkLikeAnimation step for step.
		id.setImageAssetsFolder("images")
		if (isLike) {
			id.setAnimation("community_short_ok_like.json")
		} else {
			id.setAnimation("community_short_cancel_like.json")
		}
		id.removeAllAnimatorListeners()
		id.addAnimatorListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.isEnabled = true
				block()
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		id.playAnimation()
	}

	/**
	 * 脉冲缩放动画，结束后恢复原大小并回调
	 *
	 * @param id
	 * @param block: () -> Unit
	 */
	fun playPulseAnimation(id: View, block: () -> Unit) {
		// Disabled for the 800 ms pulse; end and cancel both reset scale to 1 and re-enable the
		// view before block, so the view is never left scaled.
		id.isEnabled = false
		val animSetXY = AnimatorSet()

		// The set's CycleInterpolator(1f) drives the fraction along one sine wave, 0 → 1 → 0 → −1
		// → 0; so the view grows to 1.15, reaches 0.5 at a quarter of the run, is back at full
		// size halfway, dips below 1 again on the negative half and ends at 1.
		val xy = floatArrayOf(1.0f, 1.15f, 0.5f)
		val pulseX = ObjectAnimator.ofFloat(id, "scaleX", *xy).setDuration(800)
		val pulseY = ObjectAnimator.ofFloat(id, "scaleY", *xy).setDuration(800)

		animSetXY.interpolator = CycleInterpolator(1f)
		animSetXY.play(pulseX).with(pulseY)

		animSetXY.addListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationEnd(animation: Animator?) {
				id.scaleX = 1f
				id.scaleY = 1f
				id.isEnabled = true
				block()
			}

			override fun onAnimationCancel(animation: Animator?) {
				id.scaleX = 1f
				id.scaleY = 1f
				id.isEnabled = true
				block()
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}
		})
		animSetXY.start()
	}

	/**
	 * 播放加载圆圈
	 *
	 * @param pv
	 */
	fun startSpinAnimation(pv: View?) {
		// 3,600,000° over 10,000,000 ms is 0.36° per ms, one full turn per second at linear speed;
		// RESTART jumps from 3,600,000° back to 0°, a whole 10,000 turns, so the repeat shows no
		// jump.
		val duration = 10000000
		val rotateAnimation = RotateAnimation(
			0.0f, 3600000f, RotateAnimation.RELATIVE_TO_SELF,
			0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
		)
		rotateAnimation.run {
			this.duration = duration.toLong()
			interpolator = LinearInterpolator()
			repeatCount = Animation.INFINITE
			repeatMode = Animation.RESTART
		}
		// A null pv does nothing; otherwise the spin repeats until the view's animation is
		// cleared.
		pv?.startAnimation(rotateAnimation)
	}

	/**
	 * 播放收缩动画
	 *
	 * @param id
	 */
	fun playShrinkAnimation(id: View, block: () -> Unit) {
		val animationSet = AnimatorSet()
		// Scales from full size to 20% about the view's pivot over 400 ms, slowing toward the end;
		// unlike playPulseAnimation, the scale is not restored.
		val scaleXAnim = ObjectAnimator.ofFloat(id, "scaleX", 1f, 0.2f)
		val scaleYAnim = ObjectAnimator.ofFloat(id, "scaleY", 1f, 0.2f)

		animationSet.run {
			duration = 400
			interpolator = DecelerateInterpolator()
			playTogether(scaleXAnim, scaleYAnim)
			start()
		}
		// block runs when the set ends and leaves the view at 0.2 scale.
		animationSet.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationEnd(animation: Animator?) {
				block()
			}
		})
	}
}
