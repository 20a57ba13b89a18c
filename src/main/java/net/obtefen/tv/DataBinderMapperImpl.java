/*
 * Turns Android layout resource ids and root-view tags into binding objects for the data binding
 * library. getDataBinder first converts a layout id to a case number from 1 to 20 through
 * layoutIdLookup. It then checks that the root view carries the tag expected for that layout,
 * collects child views with ContentPanelBinding.mapBindings, builds the matching binding, marks it
 * fully dirty and attaches it to the root. getLayoutId works the other way, from a root tag to a
 * layout id, through layoutIdsByTag, whose keys come from the same StringDecoder calls that
 * getDataBinder compares against. Static initializers fill every lookup table once, and the
 * methods only read them afterwards.
 */
package net.obtefen.tv;

import app.util.ErrorMessageBuilder;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import base.ContentPanelBinding;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import java.util.ArrayList;
import java.util.List;

import net.obtefen.tv.extra.ScrollTextView;

import app.binding.CategoryItemBinding2;
import app.binding.CategoryItemBinding;
import app.binding.ChannelItemBindingImpl;
import app.binding.ChannelListBinding;
import app.binding.ChannelPanelBinding;
import app.binding.CheckableItemBinding;
import app.binding.FormBinding;
import app.binding.ControlsPanelBindingImpl;
import app.binding.EmptyBindingImpl;
import app.binding.ImageBindingImpl;
import app.binding.PlaybackInfoBindingImpl;
import app.binding.PlayerControlsBindingImpl;
import app.binding.SearchBinding;
import app.binding.SearchPanelBinding;
import app.binding.ItemLabelBinding;
import app.binding.MenuItemBinding;
import app.binding.MenuListBinding;
import app.binding.ScrollContentBinding;
import app.binding.SwitchSettingsBinding;
import app.binding.TabsPagerBinding;

import secure.strings.runtime.text.codec.core.StringDecoder;

/**
 * Layouts of other modules are reached only through the mapper returned by collectDependencies.
 * This class answers for the twenty layouts registered below and returns null or 0 for any other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for an id that was never put, so the case numbers start at 1 and
   * getDataBinder treats any value above 0 as a known layout. The capacity of 20 matches the
   * twenty entries.
   */
  public static final android.util.SparseIntArray layoutIdLookup =
      new android.util.SparseIntArray(20);

  // Maps layout resource ids to the factory cases in getDataBinder.
  static {
    // Each number must equal a case label in getDataBinder. Adding a layout takes three matching
    // edits: a put here, a case in the switch, and an entry in layoutIdsByTag. If two layouts
    // shared a number, both would be built by the same case.
    layoutIdLookup.put(R.layout.activity_login, 1);
    layoutIdLookup.put(R.layout.activity_main, 2);
    layoutIdLookup.put(R.layout.activity_multi_view, 3);
    layoutIdLookup.put(R.layout.activity_player, 4);
    layoutIdLookup.put(R.layout.activity_splash, 5);
    layoutIdLookup.put(R.layout.player_controls, 6);
    layoutIdLookup.put(R.layout.fragment_info, 7);
    layoutIdLookup.put(R.layout.item_category, 8);
    layoutIdLookup.put(R.layout.item_category_dummy, 9);
    layoutIdLookup.put(R.layout.item_channel, 10);
    layoutIdLookup.put(R.layout.item_channel_dummy, 11);
    layoutIdLookup.put(R.layout.item_menu, 12);
    layoutIdLookup.put(R.layout.item_menu_dummy, 13);
    layoutIdLookup.put(R.layout.item_checkable, 14);
    layoutIdLookup.put(R.layout.dialog_search, 15);
    layoutIdLookup.put(R.layout.settings_actions, 16);
    layoutIdLookup.put(R.layout.settings_switches, 17);
    layoutIdLookup.put(R.layout.track_selection_dialog, 18);
    layoutIdLookup.put(R.layout.search_screen, 19);
    layoutIdLookup.put(R.layout.spinner_item, 20);
  }

  /**
   * The data binding runtime also consults these mappers, so layouts this class does not know can
   * still find a binding.
   */
  @Override
  public final java.util.List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base adapters mapper is created fresh on each call. Nothing here caches it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The component argument is not read, and every constructor below receives null in its place.
   * The result is null when layoutId is not registered here. Otherwise it is a binding whose
   * concrete type depends on the case, or an exception if the root tag is missing or does not
   * match.
   */
  @Override
  public final ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View view, int layoutId) {
    // An unregistered layout id yields 0, which skips the whole block and reaches the final return
    // null. For example, a layout id never put into layoutIdLookup gives 0, and no tag check is
    // done at all.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // A registered layout is only accepted when its root view has a tag. A view with no tag
      // cannot be matched to any expected tag, so the method fails here instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        // This unchecked RuntimeException propagates to whoever asked for the binding. The array
        // overload below throws the same message for the same condition.
        throw new RuntimeException(StringDecoder.ScrambledStringDecoder("ScKit-2e07c3f850cfb7c7372a0e62a857585f6d84460c7246ee9dde2ac332b5794f42", "ScKit-dd56be8c11389e45"));
      }
      switch(localizedLayoutId) {
        case 1: {
          // The tag is an Object, and equals on the expected String is false for any non-String
          // tag as well as for a different string. Either way, the next line throws with a message
          // built by ErrorMessageBuilder from the actual tag.
          if(!StringDecoder.ScrambledStringDecoder("ScKit-04317214d788ca54971ce86cc7daf34f0eb90bd901982bde889e965c51026ffd", "ScKit-9bf4d4522ad24cc5").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-ba80647bf1345a7a1afe6ed44d58a08a9a78cb6c08ed1a792c134e68ec6305f35e8f44270ea921021c3a011580e52aeffa12e42ed8eb890fbc88923688cac137", "ScKit-dd56be8c11389e45")));
          }
          // Every index read below runs from 0 to 11, one less than the count passed here, and
          // slot 0 is the root, which is a FrameLayout. Each cast throws ClassCastException if the
          // layout puts a different view type at that slot.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 12, null, FormBinding.viewIdMap);
          Button button7 = (Button) bindings[7];
          ImageView imageView1 = (ImageView) bindings[1];
          ImageView imageView8 = (ImageView) bindings[8];
          Spinner spinner4 = (Spinner) bindings[4];
          EditText editText6 = (EditText) bindings[6];
          TextView textView11 = (TextView) bindings[11];
          TextView textView3 = (TextView) bindings[3];
          EditText editText5 = (EditText) bindings[5];
          TextView textView10 = (TextView) bindings[10];
          TextView textView9 = (TextView) bindings[9];
          TextView textView2 = (TextView) bindings[2];
          // The arguments follow FormBinding's constructor order, not slot order. For example,
          // button7 comes before imageView1, so a reordered constructor needs this call reordered
          // too.
          FormBinding binding = new FormBinding(null, view, button7, imageView1, imageView8,
              spinner4, editText6, textView11, textView3, editText5, textView10, textView9);
          // Setting all 64 bits marks every tracked expression as changed, so the first evaluation
          // writes every bound value. Next, the root FrameLayout's tag is cleared, because the
          // layout tag has done its job once the case is chosen.
          binding.dirtyFlags = -1L;
          ((FrameLayout) bindings[0]).setTag(null);
          // The binding is then attached to the root. Cases 3, 6 and 20 instead store it under
          // R.id.dataBinding themselves.
          binding.setRootTag(view);
          // This runs only after the flags, the tag and the root link are in place, so the pending
          // rebind sees a fully set up binding.
          binding.invalidateAll();
          return binding;
        }
        // The same check-then-build pattern repeats in every case: compare the root tag, then
        // construct. Only the decoded strings and the binding type differ.
        case 2: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-ad67bfaabbb935672676021bedbafc6a9246fcfeb2461a104f7a2f72809d83bb", "ScKit-af876729ee65f15c").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-3a73ec9fca893cc3c36141f5351729e12de7faec39e66756132828af24d643d71878ac01d07f44b07b2fea5468dbb56a24d51e08dc19693ed47da15bbc7fac50", "ScKit-af876729ee65f15c")));
          }
          // Only the root view is passed in, and no slot array is built in this method for this
          // layout.
          return new ChannelPanelBinding(view);
        }
        case 3: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-2a5091a9f387529d858846a2847c3fbd9462929b80ea1e58ccc697e4cd448941", "ScKit-21e7230384518c7a").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-3a73ec9fca893cc3c36141f5351729e11a11e9a6e38b87c9c0d4e90968c69935db58be7bcdd7a3c239699d7b4df095557d64aef2367c91993492c59c5a0bab33", "ScKit-af876729ee65f15c")));
          }
          // The 21 slots form slot 0, the root LinearLayout, plus four groups of five starting at
          // 1, 6, 11 and 16. In each group the offsets are 0 FrameLayout, 1 PlayerView, 2
          // LinearLayout, 3 ImageButton and 4 TextView. For example, the third group starts at 11,
          // so its PlayerView sits at 12 and its TextView at 15.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 21, null, PlayerControlsBindingImpl.VIEWS_WITH_IDS);
          FrameLayout frameLayout1 = (FrameLayout) bindings[1];
          FrameLayout frameLayout6 = (FrameLayout) bindings[6];
          FrameLayout frameLayout11 = (FrameLayout) bindings[11];
          FrameLayout frameLayout16 = (FrameLayout) bindings[16];
          LinearLayout linearLayout3 = (LinearLayout) bindings[3];
          LinearLayout linearLayout8 = (LinearLayout) bindings[8];
          LinearLayout linearLayout13 = (LinearLayout) bindings[13];
          LinearLayout linearLayout18 = (LinearLayout) bindings[18];
          TextView textView5 = (TextView) bindings[5];
          TextView textView10 = (TextView) bindings[10];
          TextView textView15 = (TextView) bindings[15];
          TextView textView20 = (TextView) bindings[20];
          PlayerView playerView2 = (PlayerView) bindings[2];
          PlayerView playerView7 = (PlayerView) bindings[7];
          PlayerView playerView12 = (PlayerView) bindings[12];
          PlayerView playerView17 = (PlayerView) bindings[17];
          ImageButton imageButton4 = (ImageButton) bindings[4];
          ImageButton imageButton9 = (ImageButton) bindings[9];
          ImageButton imageButton14 = (ImageButton) bindings[14];
          ImageButton imageButton19 = (ImageButton) bindings[19];
          LinearLayout linearLayout0 = (LinearLayout) bindings[0];
          // The constructor takes the four views of each kind together, in group order, and takes
          // the root LinearLayout last.
          PlayerControlsBindingImpl binding = new PlayerControlsBindingImpl(null, view, frameLayout1, frameLayout6,
              frameLayout11, frameLayout16, linearLayout3, linearLayout8, linearLayout13, linearLayout18, textView5,
              textView10, textView15, textView20, playerView2, playerView7, playerView12, playerView17, imageButton4,
              imageButton9, imageButton14, imageButton19, linearLayout0);
          binding.dirtyFlags = -1L;
          // The root LinearLayout, reached here as controlsLayout, has its layout tag cleared, and
          // the next line stores the binding on the root directly.
          binding.controlsLayout.setTag(null);
          view.setTag(R.id.dataBinding, binding);
          binding.invalidateAll();
          return binding;
        }
        case 4: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-4af9afdea0b4f81f0d924c310ef7f6656b57d26364db6b1863964ada8bf041fc", "ScKit-450e0a58bae24262").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-c882eabfa8d2a4aca1ff084d34d2ebc698517dadc0a8cf0075df6edb8ff8f833fb6460eed55b3c3fe7759e0ea60b27053fb8f166adce07b2e53331bbc78f63fc", "ScKit-21e7230384518c7a")));
          }
          // The 16 slots run from 0 to 15, and slot 0 is the root ConstraintLayout. The
          // constructor list below does not include guideline6 or surfaceView1. The casts still
          // check those two views' types.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 16, null, PlaybackInfoBindingImpl.VIEWS_WITH_IDS);
          ScrollTextView scrollTextView4 = (ScrollTextView) bindings[4];
          ScrollTextView scrollTextView5 = (ScrollTextView) bindings[5];
          Guideline guideline6 = (Guideline) bindings[6];
          LinearLayout linearLayout3 = (LinearLayout) bindings[3];
          SurfaceView surfaceView1 = (SurfaceView) bindings[1];
          LinearLayout linearLayout9 = (LinearLayout) bindings[9];
          LinearLayout linearLayout12 = (LinearLayout) bindings[12];
          HorizontalScrollView horizontalScrollView11 = (HorizontalScrollView) bindings[11];
          TextView textView10 = (TextView) bindings[10];
          ScrollTextView scrollTextView15 = (ScrollTextView) bindings[15];
          PlayerView playerView2 = (PlayerView) bindings[2];
          ImageView imageView13 = (ImageView) bindings[13];
          TextView textView14 = (TextView) bindings[14];
          TextView textView7 = (TextView) bindings[7];
          TextView textView8 = (TextView) bindings[8];
          // The argument order differs from the slot order. For example, linearLayout3 comes after
          // the two ScrollTextViews at slots 4 and 5, so the constructor's own order governs any
          // change.
          PlaybackInfoBindingImpl binding = new PlaybackInfoBindingImpl(null, view, scrollTextView4, scrollTextView5,
              linearLayout3, linearLayout9, linearLayout12, horizontalScrollView11, textView10, scrollTextView15,
              playerView2, imageView13, textView14, textView7, textView8);
          binding.dirtyFlags = -1L;
          ((ConstraintLayout) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 5: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-eb4d48b337a3500ca9e62a04ebcd82cbccbe9c54fc82cc63bb1592176f24d950", "ScKit-1abe2df14bfd5988").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-5df89958e838db66018bac018782b662cd3798347e128201d53db33f8901c881db61b211007681a91130dc2ae67717323385e749f090b1f8e14e8b86a11df17f", "ScKit-1abe2df14bfd5988")));
          }
          // The 4 slots are the root FrameLayout at 0, an ImageView at 1 and two ScrollTextViews
          // at 2 and 3. Of the children, only the ImageView is handed to ImageBindingImpl.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 4, null, ImageBindingImpl.VIEWS_WITH_IDS);
          ImageView imageView1 = (ImageView) bindings[1];
          ScrollTextView scrollTextView3 = (ScrollTextView) bindings[3];
          ScrollTextView scrollTextView2 = (ScrollTextView) bindings[2];
          ImageBindingImpl binding = new ImageBindingImpl(null, view, imageView1);
          binding.dirtyFlags = -1L;
          ((FrameLayout) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 6: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-245ad08ff98d1fe8309e64d5ff3c1761619a7ffd39a9e0fa232f91d205668745", "ScKit-125489adcca29e3f").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-cc545a4b34b3a254ee27f788001b03a7207e85f360b1046468523d18044657e9bf2c3ebd59a7fa00e1a493a661488033f2f0031230e356d88b8f6e6cd7395843", "ScKit-1abe2df14bfd5988")));
          }
          // The 21 slots hold the root ConstraintLayout at 0, ImageButtons at most indices from 1
          // to 14, plain Views at 10 and 17, and the vertical seek bar wrapper at 19 with its bar
          // at 20. The two TextViews at 16 and 18 are cast but not passed on.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 21, null, ControlsPanelBindingImpl.VIEWS_WITH_IDS);
          ImageButton imageButton1 = (ImageButton) bindings[1];
          ImageButton imageButton8 = (ImageButton) bindings[8];
          ImageButton imageButton14 = (ImageButton) bindings[14];
          ImageButton imageButton12 = (ImageButton) bindings[12];
          ImageButton imageButton9 = (ImageButton) bindings[9];
          ImageButton imageButton4 = (ImageButton) bindings[4];
          ImageButton imageButton5 = (ImageButton) bindings[5];
          ImageButton imageButton3 = (ImageButton) bindings[3];
          ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
          TextView textView18 = (TextView) bindings[18];
          ImageButton imageButton7 = (ImageButton) bindings[7];
          ImageButton imageButton6 = (ImageButton) bindings[6];
          TextView textView16 = (TextView) bindings[16];
          View view17 = (View) bindings[17];
          LinearLayout linearLayout2 = (LinearLayout) bindings[2];
          LinearLayout linearLayout15 = (LinearLayout) bindings[15];
          ImageButton imageButton13 = (ImageButton) bindings[13];
          View view10 = (View) bindings[10];
          ImageButton imageButton11 = (ImageButton) bindings[11];
          VerticalSeekBarWrapper seekBarWrapper19 = (VerticalSeekBarWrapper) bindings[19];
          VerticalSeekBar seekBar20 = (VerticalSeekBar) bindings[20];
          // The constructor interleaves buttons, layouts and views in its own order, starting 1,
          // 8, 14, 12, 9. A new control therefore needs its slot matched to the right constructor
          // position, not just appended.
          ControlsPanelBindingImpl binding = new ControlsPanelBindingImpl(null, view, imageButton1, imageButton8,
              imageButton14, imageButton12, imageButton9, imageButton4, imageButton5, imageButton3, constraintLayout0,
              imageButton7, imageButton6, linearLayout2, linearLayout15, imageButton13, view10, imageButton11,
              seekBarWrapper19, seekBar20);
          binding.dirtyFlags = -1L;
          // The root ConstraintLayout, reached here as rootLayout, has its tag cleared, and the
          // binding is stored under R.id.dataBinding directly instead of through setRootTag.
          binding.rootLayout.setTag(null);
          view.setTag(R.id.dataBinding, binding);
          binding.invalidateAll();
          return binding;
        }
        case 7: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-eb9a961be5ef186ad8568cbb1e452c0d599f246bf545381d09645500397e54f3", "ScKit-c7ab6bf9c76c2d80").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-16a530be153bfef155cf1206566c9226f530acdc4ced78bdc49039333f5a8fea3e5df4008de772875ae155d762b7fd48", "ScKit-125489adcca29e3f")));
          }
          // This maps 18 slots, 0 to 17, with a LinearLayout root at 0. The constructor below
          // receives none of the mapped children, only the root view and the literal 0.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 18, null, EmptyBindingImpl.VIEWS_WITH_IDS);
          LinearLayout linearLayout2 = (LinearLayout) bindings[2];
          Button button16 = (Button) bindings[16];
          Button button17 = (Button) bindings[17];
          ConstraintLayout constraintLayout15 = (ConstraintLayout) bindings[15];
          NestedScrollView scrollView1 = (NestedScrollView) bindings[1];
          TextView textView4 = (TextView) bindings[4];
          TextView textView5 = (TextView) bindings[5];
          TextView textView8 = (TextView) bindings[8];
          TextView textView3 = (TextView) bindings[3];
          TextView textView9 = (TextView) bindings[9];
          TextView textView10 = (TextView) bindings[10];
          TextView textView11 = (TextView) bindings[11];
          TextView textView12 = (TextView) bindings[12];
          TextView textView13 = (TextView) bindings[13];
          TextView textView14 = (TextView) bindings[14];
          TextView textView6 = (TextView) bindings[6];
          TextView textView7 = (TextView) bindings[7];
          // Because no children are passed, everything this binding does with the child views lies
          // outside this method.
          EmptyBindingImpl binding = new EmptyBindingImpl(null, view, 0);
          binding.dirtyFlags = -1L;
          ((LinearLayout) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 8: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-0ddfd07ef314419526cf0ee7aea2769502666431b23a401576af5b28d6ed16a4", "ScKit-c7ab6bf9c76c2d80").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-e0a80382181d82607ca3be37c3c5e3756b1d408c056d40ea9d93b04380c13f3c0f17c31192dbac4353acb655e1852b8f3c0cd42ebf1da6481a226e6ab159976c", "ScKit-c7ab6bf9c76c2d80")));
          }
          // Cases 8 to 14 build their binding from the root view alone, after the same tag check.
          return new CategoryItemBinding(view);
        }
        case 9: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-2a5356eba19927de8382a8aa54e68544953f3bb3a2b4a10cd1eff5126c9d6e43", "ScKit-9c2e4724b0c7c425").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-e0a80382181d82607ca3be37c3c5e3758f14bac661549f2f4f5707f2664b506647cfa2babb572c7a695edd3ede78bfefdc3a8d2901cf4407d6d16d7ce5f22123", "ScKit-c7ab6bf9c76c2d80")));
          }
          // This case and the previous one compare against different tag strings and build
          // different binding classes for their two layouts.
          return new CategoryItemBinding2(view);
        }
        case 10: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-f52e211996e00f27dd6b86319d4dc04817e791139203cfe4f38d49b0563ff900", "ScKit-9c2e4724b0c7c425").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-a0312ec20faf23cbbbcdc4445edeb99881d44417fc4d74c99a56353f0c729f7074d645e35e1752d5452b2187333cb108", "ScKit-9c2e4724b0c7c425")));
          }
          // No dirty flags, root tag or invalidateAll are handled here for this case.
          return new ChannelItemBindingImpl(view);
        }
        case 11: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-4d9ba60327557420269fcd960c4d4151c682567808f5c726b3c3ad0c064d94c9", "ScKit-67d6870d0aa01a1b").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-a0312ec20faf23cbbbcdc4445edeb998325ffc90b04e37393b4dc1a32f8b5aa348c9fcfaae04fdb54bec49a5cf3149798ee438eba5731f8ed0945822ac90b498", "ScKit-9c2e4724b0c7c425")));
          }
          // Like cases 8 to 14, this binding takes only the root view.
          return new ChannelListBinding(view);
        }
        case 12: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-5585fd340fcbce70eac6df57c866d42616efdb0a45d88f3eeaa180853d2c9e3d", "ScKit-67d6870d0aa01a1b").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-3a2234a1678a1e6a193ba42cd823120ac0a1616aa92c2248a58eebc184611030c0f679a11eb8fd47548f5e90b25dcda1", "ScKit-67d6870d0aa01a1b")));
          }
          // The tag check is the only validation done before the constructor runs.
          return new MenuItemBinding(view);
        }
        case 13: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-e6a34bfef555dcad7d64c75c782b0b4849d4bb062b97eda70684ad5e035cf38e", "ScKit-5fb1da1e31faab4f").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-3a2234a1678a1e6a193ba42cd823120ac10a87aeb670f6e083b8fa12035194bdfa075bd09669838719491ec84641c5e9e4ae532456bbc60411ff62928d9a630c", "ScKit-67d6870d0aa01a1b")));
          }
          // This case builds its binding from the root view alone.
          return new MenuListBinding(view);
        }
        case 14: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-ab8d8179153d268f048c15643fd38fa07291a375f21d17225f23e80016a4431a", "ScKit-5fb1da1e31faab4f").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-5377797a2b7332440bcec062e8a1306156544aa2a80b31f48ca46b2d399df85eef9b7f586567fd222cedc02b33292da9", "ScKit-5fb1da1e31faab4f")));
          }
          // This is the last of the cases that build their binding from the root view alone.
          return new CheckableItemBinding(view);
        }
        case 15: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-80b4f6c5cde20643dcb867c300ef7e69be81080085bfde5c64034ffc657c2779", "ScKit-f4831c7d26ce2d7f").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-b0846862533c1c1d5726f61789176da8aa1809b5d7d48fab12e6095c42f7a2453d288959735610273e50fddb67bd02a6da8f94e4f7571d9027d482d68507a7e7", "ScKit-f4831c7d26ce2d7f")));
          }
          // The 6 slots hold a RelativeLayout root at 0, then a RecyclerView at 1, a
          // ConstraintLayout at 2, an EditText at 3, an ImageView at 4 and a Button at 5. The
          // constructor takes all of these children except the ConstraintLayout.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 6, null, SearchPanelBinding.sViewsWithIds);
          Button button5 = (Button) bindings[5];
          EditText editText3 = (EditText) bindings[3];
          ConstraintLayout constraintLayout2 = (ConstraintLayout) bindings[2];
          RecyclerView recyclerView1 = (RecyclerView) bindings[1];
          ImageView imageView4 = (ImageView) bindings[4];
          SearchPanelBinding binding = new SearchPanelBinding(null, view, button5, editText3, recyclerView1, imageView4);
          binding.dirtyFlags = -1L;
          ((RelativeLayout) bindings[0]).setTag(null);
          // The RecyclerView's tag is cleared as well as the root's, so neither view keeps the tag
          // it carried from the layout.
          binding.resultList.setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 16: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-957f860147357b78ffa0e25945288cb349552bb1977a5ac2fa04e67c4a48ca34", "ScKit-cea32d71379175f3").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-aa1d05abc57085b10732b3176d95456d73280c8ddc6bf33196f4ec35fb70863b2911f215fa2a1410927af0340a95c4183545418b0d9b7ffd4b571a90e206c664", "ScKit-cea32d71379175f3")));
          }
          // The 8 slots run from 0 to 7 with a NestedScrollView root. The two LinearLayouts at 1
          // and 4 are cast, but only the buttons and TextViews are passed on.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 8, null, ScrollContentBinding.viewIdMap);
          Button button7 = (Button) bindings[7];
          Button button6 = (Button) bindings[6];
          Button button5 = (Button) bindings[5];
          LinearLayout linearLayout4 = (LinearLayout) bindings[4];
          LinearLayout linearLayout1 = (LinearLayout) bindings[1];
          TextView textView3 = (TextView) bindings[3];
          TextView textView2 = (TextView) bindings[2];
          // The buttons go in descending slot order, 7, 6, 5, and the TextViews follow as 3 then
          // 2.
          ScrollContentBinding binding = new ScrollContentBinding(null, view, button7, button6, button5, textView3, textView2);
          binding.dirtyFlags = -1L;
          ((NestedScrollView) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 17: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-9a5a73dab157019c8f0397a072e0f0ead0048500c9fb0329ffc6dede53eb816b", "ScKit-285a4cfe30c9ed7f").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-aa1d05abc57085b10732b3176d95456d1883a80bb9eb69cdf1ee2ed9bd4357d7d31e0c83dbf83bd0ca963704a80374f3f81cb8a900ee916ff289dc433f6e1c34", "ScKit-cea32d71379175f3")));
          }
          // The 9 slots hold the NestedScrollView root at 0 and eight SwitchCompat views at 1 to
          // 8.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 9, null, SwitchSettingsBinding.viewIdMap);
          SwitchCompat switchCompat1 = (SwitchCompat) bindings[1];
          SwitchCompat switchCompat2 = (SwitchCompat) bindings[2];
          SwitchCompat switchCompat6 = (SwitchCompat) bindings[6];
          SwitchCompat switchCompat7 = (SwitchCompat) bindings[7];
          SwitchCompat switchCompat8 = (SwitchCompat) bindings[8];
          SwitchCompat switchCompat4 = (SwitchCompat) bindings[4];
          SwitchCompat switchCompat5 = (SwitchCompat) bindings[5];
          SwitchCompat switchCompat3 = (SwitchCompat) bindings[3];
          // The switches are passed in the order 1, 2, 6, 7, 8, 4, 5, 3, not in slot order.
          // Swapping two of them would silently bind the wrong settings to the wrong switches,
          // since every one has the same type.
          SwitchSettingsBinding binding = new SwitchSettingsBinding(null, view, switchCompat1, switchCompat2, switchCompat6,
              switchCompat7, switchCompat8, switchCompat4, switchCompat5, switchCompat3);
          binding.dirtyFlags = -1L;
          ((NestedScrollView) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 18: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-1acb2beb91d096af1d4319800063287251ebb4015b4e26c2c3f67396a859844e", "ScKit-285a4cfe30c9ed7f").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-6788aa4b89afdddc7ea92013ef9e75bca759dd85313fa08a9a3042e158892089208e102f0fb0e8f500afb1ec030a93c2c7b5c7a256d44d18e5784cef8ecb0b4f", "ScKit-285a4cfe30c9ed7f")));
          }
          // The 5 slots hold the LinearLayout root at 0, a ViewPager at 1, a TabLayout at 2 and
          // Buttons at 3 and 4.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 5, null, TabsPagerBinding.viewIdMap);
          Button button3 = (Button) bindings[3];
          Button button4 = (Button) bindings[4];
          TabLayout tabLayout2 = (TabLayout) bindings[2];
          ViewPager viewPager1 = (ViewPager) bindings[1];
          TabsPagerBinding binding = new TabsPagerBinding(null, view, button3, button4, tabLayout2, viewPager1);
          binding.dirtyFlags = -1L;
          ((LinearLayout) bindings[0]).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 19: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-1818a2ebbfefbe4b000367b9ec04b28aa5ed11a1bba041aa3a5edbbf1b47da19c16cc7376c1407dae78c2107960300b3", "ScKit-0f0f00b14b7fb40c").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-6788aa4b89afdddc7ea92013ef9e75bcb53cbb56d101ffcca2e582cda0346fe6afc3780ce676030e572ba347b9cc2dc560affee3bc2d34a25854084b3040e760", "ScKit-285a4cfe30c9ed7f")));
          }
          // The 7 slots hold a RelativeLayout root at 0, a RecyclerView at 1, a RelativeLayout at
          // 2, ImageButtons at 3 and 4, a TextInputLayout at 5 and a TextInputEditText at 6. Only
          // the RecyclerView is given to SearchBinding.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 7, null, SearchBinding.viewIdMap);
          ImageButton imageButton4 = (ImageButton) bindings[4];
          ImageButton imageButton3 = (ImageButton) bindings[3];
          TextInputEditText inputEditText6 = (TextInputEditText) bindings[6];
          RelativeLayout relativeLayout2 = (RelativeLayout) bindings[2];
          RecyclerView recyclerView1 = (RecyclerView) bindings[1];
          TextInputLayout inputLayout5 = (TextInputLayout) bindings[5];
          SearchBinding binding = new SearchBinding(null, view, recyclerView1);
          // After the flags are set, both the root RelativeLayout's tag and the tag of the view
          // held in binding.root, cast to RecyclerView, are cleared.
          binding.dirtyFlags = -1L;
          ((RelativeLayout) bindings[0]).setTag(null);
          ((RecyclerView) binding.root).setTag(null);
          binding.setRootTag(view);
          binding.invalidateAll();
          return binding;
        }
        case 20: {
          if(!StringDecoder.ScrambledStringDecoder("ScKit-b74eeb2dcff757c8944d071105749ce95c040adae091e764e60019ef80dd9f5e", "ScKit-0f0f00b14b7fb40c").equals(tag)) {
            throw new IllegalArgumentException(ErrorMessageBuilder.build(tag, StringDecoder.ScrambledStringDecoder("ScKit-7725c9babb0fa2586971ada0a347fbd5ea61069c6ab98d6a336fef7c8e4dde9c658b0165c0d64395c686833a942d9cd3", "ScKit-0f0f00b14b7fb40c")));
          }
          // The 2 slots hold the FrameLayout root at 0 and a TextView at 1. The constructor takes
          // the root FrameLayout itself as its third argument.
          Object[] bindings = ContentPanelBinding.mapBindings(view, 2, null, ItemLabelBinding.viewIdMap);
          FrameLayout frameLayout0 = (FrameLayout) bindings[0];
          TextView textView1 = (TextView) bindings[1];
          ItemLabelBinding binding = new ItemLabelBinding(null, view, frameLayout0);
          binding.dirtyFlags = -1L;
          ((FrameLayout) binding.root).setTag(null);
          // As in cases 3 and 6, the binding is stored under R.id.dataBinding directly.
          view.setTag(R.id.dataBinding, binding);
          binding.invalidateAll();
          return binding;
        }
        // This is reached only if layoutIdLookup holds a number with no matching case. Such a
        // layout then falls through to return null.
        default:
          break;
      }
    }
    // A null result tells the caller that this mapper has no binding for the layout, so another
    // mapper may supply one.
    return null;
  }

  /**
   * This overload takes an array of root views and never builds a binding. It returns null for an
   * empty array, throws for a registered layout whose first view has no tag, and otherwise returns
   * null.
   */
  @Override
  public final ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View[] views, int layoutId) {
    // The empty check must come first, because the index below would throw
    // ArrayIndexOutOfBoundsException on a zero-length array.
    if(views.length == 0) {
      return null;
    }
    // Only the first view's tag is tested, and its value is never compared with an expected
    // string.
    if(layoutIdLookup.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException(StringDecoder.ScrambledStringDecoder("ScKit-2e07c3f850cfb7c7372a0e62a857585f6d84460c7246ee9dde2ac332b5794f42", "ScKit-dd56be8c11389e45"));
    }
    // This null is also returned for registered layouts whose first view is tagged.
    return null;
  }

  /**
   * Layout ids keyed by the root tag that getDataBinder expects for each layout, for
   * DataBindingUtil.bind(View), which only has the tag to go by.
   */
  private static final java.util.HashMap<String, Integer> layoutIdsByTag =
      new java.util.HashMap<String, Integer>(20);

  static {
    // Each key is built by the same StringDecoder call, with the same two arguments, that the
    // matching case in getDataBinder uses for its check. Changing one side without the other makes
    // getLayoutId and getDataBinder disagree about a layout. If two keys decoded equal, the later
    // put would replace the earlier layout.
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-04317214d788ca54971ce86cc7daf34f0eb90bd901982bde889e965c51026ffd", "ScKit-9bf4d4522ad24cc5"), R.layout.activity_login);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-ad67bfaabbb935672676021bedbafc6a9246fcfeb2461a104f7a2f72809d83bb", "ScKit-af876729ee65f15c"), R.layout.activity_main);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-2a5091a9f387529d858846a2847c3fbd9462929b80ea1e58ccc697e4cd448941", "ScKit-21e7230384518c7a"), R.layout.activity_multi_view);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-4af9afdea0b4f81f0d924c310ef7f6656b57d26364db6b1863964ada8bf041fc", "ScKit-450e0a58bae24262"), R.layout.activity_player);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-eb4d48b337a3500ca9e62a04ebcd82cbccbe9c54fc82cc63bb1592176f24d950", "ScKit-1abe2df14bfd5988"), R.layout.activity_splash);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-245ad08ff98d1fe8309e64d5ff3c1761619a7ffd39a9e0fa232f91d205668745", "ScKit-125489adcca29e3f"), R.layout.player_controls);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-eb9a961be5ef186ad8568cbb1e452c0d599f246bf545381d09645500397e54f3", "ScKit-c7ab6bf9c76c2d80"), R.layout.fragment_info);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-0ddfd07ef314419526cf0ee7aea2769502666431b23a401576af5b28d6ed16a4", "ScKit-c7ab6bf9c76c2d80"), R.layout.item_category);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-2a5356eba19927de8382a8aa54e68544953f3bb3a2b4a10cd1eff5126c9d6e43", "ScKit-9c2e4724b0c7c425"), R.layout.item_category_dummy);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-f52e211996e00f27dd6b86319d4dc04817e791139203cfe4f38d49b0563ff900", "ScKit-9c2e4724b0c7c425"), R.layout.item_channel);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-4d9ba60327557420269fcd960c4d4151c682567808f5c726b3c3ad0c064d94c9", "ScKit-67d6870d0aa01a1b"), R.layout.item_channel_dummy);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-5585fd340fcbce70eac6df57c866d42616efdb0a45d88f3eeaa180853d2c9e3d", "ScKit-67d6870d0aa01a1b"), R.layout.item_menu);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-e6a34bfef555dcad7d64c75c782b0b4849d4bb062b97eda70684ad5e035cf38e", "ScKit-5fb1da1e31faab4f"), R.layout.item_menu_dummy);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-ab8d8179153d268f048c15643fd38fa07291a375f21d17225f23e80016a4431a", "ScKit-5fb1da1e31faab4f"), R.layout.item_checkable);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-80b4f6c5cde20643dcb867c300ef7e69be81080085bfde5c64034ffc657c2779", "ScKit-f4831c7d26ce2d7f"), R.layout.dialog_search);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-957f860147357b78ffa0e25945288cb349552bb1977a5ac2fa04e67c4a48ca34", "ScKit-cea32d71379175f3"), R.layout.settings_actions);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-9a5a73dab157019c8f0397a072e0f0ead0048500c9fb0329ffc6dede53eb816b", "ScKit-285a4cfe30c9ed7f"), R.layout.settings_switches);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-1acb2beb91d096af1d4319800063287251ebb4015b4e26c2c3f67396a859844e", "ScKit-285a4cfe30c9ed7f"), R.layout.track_selection_dialog);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-1818a2ebbfefbe4b000367b9ec04b28aa5ed11a1bba041aa3a5edbbf1b47da19c16cc7376c1407dae78c2107960300b3", "ScKit-0f0f00b14b7fb40c"), R.layout.search_screen);
    layoutIdsByTag.put(StringDecoder.ScrambledStringDecoder("ScKit-b74eeb2dcff757c8944d071105749ce95c040adae091e764e60019ef80dd9f5e", "ScKit-0f0f00b14b7fb40c"), R.layout.spinner_item);
  }

  /** Returns the layout whose expected root tag is tag, or 0 when none is. */
  @Override
  public int getLayoutId(String tag) {
    // Returning early keeps a null tag from being looked up as a key, so it always maps to 0 just
    // like an unknown tag.
    if(tag == null) {
      return 0;
    }
    // An unknown tag gives a null Integer, and the next line turns it into 0 before unboxing.
    // Unboxing null would otherwise throw NullPointerException.
    Integer layoutId = layoutIdsByTag.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * BR ids by number. The bindings here take their variables through their own setters and declare
   * no BR fields, so only the catch-all id 0 is known.
   */
  private static final android.util.SparseArray<String> brIdNames = new android.util.SparseArray<String>(1);

  static {
    // Id 0 is the catch-all that data binding uses for notifying all properties.
    brIdNames.put(0, "_all");
  }

  /**
   * Returns the name registered for localId, or null when none is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id without an entry, so every id except 0 maps to null.
    return brIdNames.get(localId);
  }
}
