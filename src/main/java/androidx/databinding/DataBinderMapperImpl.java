package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it hands every layout to the app's mapper (which adds the base
 * adapters mapper through collectDependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, so only code in androidx.databinding, such as DataBindingUtil, can create it.
   */
  DataBinderMapperImpl() {
    addMapper(new net.obtefen.tv.DataBinderMapperImpl());
  }
}
