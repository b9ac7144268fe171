package com.selvomex.bbcommunity;

public final class R {

    public static final class styleable {
        /** Attributes that can be used with a AsyncImageView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #AsyncImageView_RCCornerRadius com.selvomex.bbcommunity:RCCornerRadius}</code></td><td></td></tr>
     <tr><td><code>{@link #AsyncImageView_RCDefDrawable com.selvomex.bbcommunity:RCDefDrawable}</code></td><td></td></tr>
     <tr><td><code>{@link #AsyncImageView_RCMinShortSideSize com.selvomex.bbcommunity:RCMinShortSideSize}</code></td><td></td></tr>
     <tr><td><code>{@link #AsyncImageView_RCShape com.selvomex.bbcommunity:RCShape}</code></td><td></td></tr>
     </table>
     * @see #AsyncImageView_RCCornerRadius
     * @see #AsyncImageView_RCDefDrawable
     * @see #AsyncImageView_RCMinShortSideSize
     * @see #AsyncImageView_RCShape
     */
        public static final int[] AsyncImageView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int AsyncImageView_RCCornerRadius = 1;
        public static final int AsyncImageView_RCDefDrawable = 3;
        public static final int AsyncImageView_RCMinShortSideSize = 0;
        public static final int AsyncImageView_RCShape = 2;
        /** Attributes that can be used with a BGAMoocStyleRefreshView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #BGAMoocStyleRefreshView_mv_originalImg com.selvomex.bbcommunity:mv_originalImg}</code></td><td></td></tr>
     <tr><td><code>{@link #BGAMoocStyleRefreshView_mv_ultimateColor com.selvomex.bbcommunity:mv_ultimateColor}</code></td><td></td></tr>
     </table>
     * @see #BGAMoocStyleRefreshView_mv_originalImg
     * @see #BGAMoocStyleRefreshView_mv_ultimateColor
     */
        public static final int[] BGAMoocStyleRefreshView = {
            0x7f01003c, 0x7f01003d
        };
        public static final int BGAMoocStyleRefreshView_mv_originalImg = 1;
        public static final int BGAMoocStyleRefreshView_mv_ultimateColor = 0;
        /** Attributes that can be used with a CircleImageView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #CircleImageView_border_color com.selvomex.bbcommunity:border_color}</code></td><td></td></tr>
     <tr><td><code>{@link #CircleImageView_border_width com.selvomex.bbcommunity:border_width}</code></td><td></td></tr>
     </table>
     * @see #CircleImageView_border_color
     * @see #CircleImageView_border_width
     */
        public static final int[] CircleImageView = {
            0x7f010027, 0x7f010028
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        /** Attributes that can be used with a CropOverlayView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #CropOverlayView_borderColor com.selvomex.bbcommunity:borderColor}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_cornerRadius com.selvomex.bbcommunity:cornerRadius}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_drawCircle com.selvomex.bbcommunity:drawCircle}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_guideLines com.selvomex.bbcommunity:guideLines}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_marginSide com.selvomex.bbcommunity:marginSide}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_marginTop com.selvomex.bbcommunity:marginTop}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_maxWidth com.selvomex.bbcommunity:maxWidth}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_minWidth com.selvomex.bbcommunity:minWidth}</code></td><td></td></tr>
     <tr><td><code>{@link #CropOverlayView_overlayColor com.selvomex.bbcommunity:overlayColor}</code></td><td></td></tr>
     </table>
     * @see #CropOverlayView_borderColor
     * @see #CropOverlayView_cornerRadius
     * @see #CropOverlayView_drawCircle
     * @see #CropOverlayView_guideLines
     * @see #CropOverlayView_marginSide
     * @see #CropOverlayView_marginTop
     * @see #CropOverlayView_maxWidth
     * @see #CropOverlayView_minWidth
     * @see #CropOverlayView_overlayColor
     */
        public static final int[] CropOverlayView = {
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046
        };
        public static final int CropOverlayView_borderColor = 7;
        public static final int CropOverlayView_cornerRadius = 6;
        public static final int CropOverlayView_drawCircle = 1;
        public static final int CropOverlayView_guideLines = 0;
        public static final int CropOverlayView_marginSide = 3;
        public static final int CropOverlayView_marginTop = 2;
        public static final int CropOverlayView_maxWidth = 5;
        public static final int CropOverlayView_minWidth = 4;
        public static final int CropOverlayView_overlayColor = 8;
        /** Attributes that can be used with a ExpandableTextView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #ExpandableTextView_animAlphaStart com.selvomex.bbcommunity:animAlphaStart}</code></td><td></td></tr>
     <tr><td><code>{@link #ExpandableTextView_animDuration com.selvomex.bbcommunity:animDuration}</code></td><td></td></tr>
     <tr><td><code>{@link #ExpandableTextView_collapseDrawable com.selvomex.bbcommunity:collapseDrawable}</code></td><td></td></tr>
     <tr><td><code>{@link #ExpandableTextView_expandDrawable com.selvomex.bbcommunity:expandDrawable}</code></td><td></td></tr>
     <tr><td><code>{@link #ExpandableTextView_maxCollapsedLines com.selvomex.bbcommunity:maxCollapsedLines}</code></td><td></td></tr>
     </table>
     * @see #ExpandableTextView_animAlphaStart
     * @see #ExpandableTextView_animDuration
     * @see #ExpandableTextView_collapseDrawable
     * @see #ExpandableTextView_expandDrawable
     * @see #ExpandableTextView_maxCollapsedLines
     */
        public static final int[] ExpandableTextView = {
            0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
            0x7f01003b
        };
        public static final int ExpandableTextView_animAlphaStart = 2;
        public static final int ExpandableTextView_animDuration = 1;
        public static final int ExpandableTextView_collapseDrawable = 4;
        public static final int ExpandableTextView_expandDrawable = 3;
        public static final int ExpandableTextView_maxCollapsedLines = 0;
        /** Attributes that can be used with a GenericDraweeView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #GenericDraweeView_actualImageScaleType com.selvomex.bbcommunity:actualImageScaleType}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_backgroundImage com.selvomex.bbcommunity:backgroundImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_fadeDuration com.selvomex.bbcommunity:fadeDuration}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_failureImage com.selvomex.bbcommunity:failureImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_failureImageScaleType com.selvomex.bbcommunity:failureImageScaleType}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_overlayImage com.selvomex.bbcommunity:overlayImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_placeholderImage com.selvomex.bbcommunity:placeholderImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_placeholderImageScaleType com.selvomex.bbcommunity:placeholderImageScaleType}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_pressedStateOverlayImage com.selvomex.bbcommunity:pressedStateOverlayImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_progressBarAutoRotateInterval com.selvomex.bbcommunity:progressBarAutoRotateInterval}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_progressBarImage com.selvomex.bbcommunity:progressBarImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_progressBarImageScaleType com.selvomex.bbcommunity:progressBarImageScaleType}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_retryImage com.selvomex.bbcommunity:retryImage}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_retryImageScaleType com.selvomex.bbcommunity:retryImageScaleType}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundAsCircle com.selvomex.bbcommunity:roundAsCircle}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundBottomLeft com.selvomex.bbcommunity:roundBottomLeft}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundBottomRight com.selvomex.bbcommunity:roundBottomRight}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundTopLeft com.selvomex.bbcommunity:roundTopLeft}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundTopRight com.selvomex.bbcommunity:roundTopRight}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundWithOverlayColor com.selvomex.bbcommunity:roundWithOverlayColor}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundedCornerRadius com.selvomex.bbcommunity:roundedCornerRadius}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundingBorderColor com.selvomex.bbcommunity:roundingBorderColor}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_roundingBorderWidth com.selvomex.bbcommunity:roundingBorderWidth}</code></td><td></td></tr>
     <tr><td><code>{@link #GenericDraweeView_viewAspectRatio com.selvomex.bbcommunity:viewAspectRatio}</code></td><td></td></tr>
     </table>
     * @see #GenericDraweeView_actualImageScaleType
     * @see #GenericDraweeView_backgroundImage
     * @see #GenericDraweeView_fadeDuration
     * @see #GenericDraweeView_failureImage
     * @see #GenericDraweeView_failureImageScaleType
     * @see #GenericDraweeView_overlayImage
     * @see #GenericDraweeView_placeholderImage
     * @see #GenericDraweeView_placeholderImageScaleType
     * @see #GenericDraweeView_pressedStateOverlayImage
     * @see #GenericDraweeView_progressBarAutoRotateInterval
     * @see #GenericDraweeView_progressBarImage
     * @see #GenericDraweeView_progressBarImageScaleType
     * @see #GenericDraweeView_retryImage
     * @see #GenericDraweeView_retryImageScaleType
     * @see #GenericDraweeView_roundAsCircle
     * @see #GenericDraweeView_roundBottomLeft
     * @see #GenericDraweeView_roundBottomRight
     * @see #GenericDraweeView_roundTopLeft
     * @see #GenericDraweeView_roundTopRight
     * @see #GenericDraweeView_roundWithOverlayColor
     * @see #GenericDraweeView_roundedCornerRadius
     * @see #GenericDraweeView_roundingBorderColor
     * @see #GenericDraweeView_roundingBorderWidth
     * @see #GenericDraweeView_viewAspectRatio
     */
        public static final int[] GenericDraweeView = {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
        };
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        /** Attributes that can be used with a InputView.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #InputView_RCStyle com.selvomex.bbcommunity:RCStyle}</code></td><td></td></tr>
     </table>
     * @see #InputView_RCStyle
     */
        public static final int[] InputView = {
            0x7f010004
        };
        public static final int InputView_RCStyle = 0;
        /** Attributes that can be used with a PagerSlidingTabStrip.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerColor com.selvomex.bbcommunity:pstsDividerColor}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerPadding com.selvomex.bbcommunity:pstsDividerPadding}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorColor com.selvomex.bbcommunity:pstsIndicatorColor}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorHeight com.selvomex.bbcommunity:pstsIndicatorHeight}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsScrollOffset com.selvomex.bbcommunity:pstsScrollOffset}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsSelectedTabTextColor com.selvomex.bbcommunity:pstsSelectedTabTextColor}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsShouldExpand com.selvomex.bbcommunity:pstsShouldExpand}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabBackground com.selvomex.bbcommunity:pstsTabBackground}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.selvomex.bbcommunity:pstsTabPaddingLeftRight}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabTextColor com.selvomex.bbcommunity:pstsTabTextColor}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabTextSize com.selvomex.bbcommunity:pstsTabTextSize}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsTextAllCaps com.selvomex.bbcommunity:pstsTextAllCaps}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineColor com.selvomex.bbcommunity:pstsUnderlineColor}</code></td><td></td></tr>
     <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineHeight com.selvomex.bbcommunity:pstsUnderlineHeight}</code></td><td></td></tr>
     </table>
     * @see #PagerSlidingTabStrip_pstsDividerColor
     * @see #PagerSlidingTabStrip_pstsDividerPadding
     * @see #PagerSlidingTabStrip_pstsIndicatorColor
     * @see #PagerSlidingTabStrip_pstsIndicatorHeight
     * @see #PagerSlidingTabStrip_pstsScrollOffset
     * @see #PagerSlidingTabStrip_pstsSelectedTabTextColor
     * @see #PagerSlidingTabStrip_pstsShouldExpand
     * @see #PagerSlidingTabStrip_pstsTabBackground
     * @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
     * @see #PagerSlidingTabStrip_pstsTabTextColor
     * @see #PagerSlidingTabStrip_pstsTabTextSize
     * @see #PagerSlidingTabStrip_pstsTextAllCaps
     * @see #PagerSlidingTabStrip_pstsUnderlineColor
     * @see #PagerSlidingTabStrip_pstsUnderlineHeight
     */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035, 0x7f010036
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 5;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 8;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 3;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 10;
        public static final int PagerSlidingTabStrip_pstsSelectedTabTextColor = 2;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 12;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 9;
        public static final int PagerSlidingTabStrip_pstsTabTextColor = 1;
        public static final int PagerSlidingTabStrip_pstsTabTextSize = 0;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 13;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 4;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 7;
        /** Attributes that can be used with a RCCircleFlowIndicator.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCActiveColor com.selvomex.bbcommunity:RCActiveColor}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCActiveType com.selvomex.bbcommunity:RCActiveType}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCCentered com.selvomex.bbcommunity:RCCentered}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCFadeOut com.selvomex.bbcommunity:RCFadeOut}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCInactiveColor com.selvomex.bbcommunity:RCInactiveColor}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCInactiveType com.selvomex.bbcommunity:RCInactiveType}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCRadius com.selvomex.bbcommunity:RCRadius}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCSnap com.selvomex.bbcommunity:RCSnap}</code></td><td></td></tr>
     <tr><td><code>{@link #RCCircleFlowIndicator_RCSpacing com.selvomex.bbcommunity:RCSpacing}</code></td><td></td></tr>
     </table>
     * @see #RCCircleFlowIndicator_RCActiveColor
     * @see #RCCircleFlowIndicator_RCActiveType
     * @see #RCCircleFlowIndicator_RCCentered
     * @see #RCCircleFlowIndicator_RCFadeOut
     * @see #RCCircleFlowIndicator_RCInactiveColor
     * @see #RCCircleFlowIndicator_RCInactiveType
     * @see #RCCircleFlowIndicator_RCRadius
     * @see #RCCircleFlowIndicator_RCSnap
     * @see #RCCircleFlowIndicator_RCSpacing
     */
        public static final int[] RCCircleFlowIndicator = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e
        };
        public static final int RCCircleFlowIndicator_RCActiveColor = 0;
        public static final int RCCircleFlowIndicator_RCActiveType = 7;
        public static final int RCCircleFlowIndicator_RCCentered = 4;
        public static final int RCCircleFlowIndicator_RCFadeOut = 5;
        public static final int RCCircleFlowIndicator_RCInactiveColor = 1;
        public static final int RCCircleFlowIndicator_RCInactiveType = 6;
        public static final int RCCircleFlowIndicator_RCRadius = 2;
        public static final int RCCircleFlowIndicator_RCSnap = 8;
        public static final int RCCircleFlowIndicator_RCSpacing = 3;
        /** Attributes that can be used with a RCViewFlow.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #RCViewFlow_RCSideBuffer com.selvomex.bbcommunity:RCSideBuffer}</code></td><td></td></tr>
     </table>
     * @see #RCViewFlow_RCSideBuffer
     */
        public static final int[] RCViewFlow = {
            0x7f010005
        };
        public static final int RCViewFlow_RCSideBuffer = 0;
    }
}
