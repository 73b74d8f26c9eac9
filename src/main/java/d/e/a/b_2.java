package d.e.a;

/**
 * Adds no members; it only fixes k's type parameters to this type and TranscodeType.
 */
public final class b_2<TranscodeType> extends k<b_2<TranscodeType>, TranscodeType>
{
}
