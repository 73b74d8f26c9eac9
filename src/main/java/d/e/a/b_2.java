package d.e.a;

import com.bumptech.glide.TransitionOptions;

/**
 * Adds no members; it only fixes TransitionOptions' type parameters to this type and TranscodeType.
 */
public final class b_2<TranscodeType> extends TransitionOptions<b_2<TranscodeType>, TranscodeType>
{
}
