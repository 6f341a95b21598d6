package androidx.databinding;

/**
 * The root mapper the databinding compiler generates for the app (this build has no databinding
 * compiler). DataBindingUtil creates it; it hands layouts on to the e-Patrol mapper, which in turn
 * adds the library's baseAdapters mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new tw.gov.prisalin.ad00010801.DataBinderMapperImpl());
    }
}
