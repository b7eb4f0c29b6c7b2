/*
 * Builds the home screen as a three-column staggered grid of menu tiles, and the set of tiles
 * depends on the host activity's account type. onCreateView reads two values from the host
 * HomeActivity: supportGrade shows or hides the grade button, and account picks which load method
 * fills the items list before the list is handed to HomeAdapter. Each tile pairs a label with an
 * integer code. onResume resets the toolbar title each time the fragment becomes visible.
 */
package net.pellemex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.HomeAdapter;
import net.pellemex.data.Home;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.ToolbarHelper;

public class HomeFragment extends Fragment {


    RecyclerView recyclerView;
    List<Home> items;
    HomeAdapter adapter;

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        //hide or show grades
        view.findViewById(R.id.gradeBtn).
                setVisibility(((HomeActivity) getContext()).supportGrade
                        ? View.VISIBLE : View.GONE);

        items = new ArrayList<>();
        // Both casts assume the host is HomeActivity. Only Teacher, Nursery and Secondary add
        // tiles; any other account value leaves items empty, so the grid shows nothing.
        switch (((HomeActivity) getActivity()).account) {

            case Teacher:
                loadPrimary();
                break;

            case Nursery:
                loadNursery();
                break;

            case Secondary:
                loadSecondary();
                break;

        }


        recyclerView = view.findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that the grid's own size does not change with its
        // contents, so it can skip a relayout when items change.
        recyclerView.setHasFixedSize(true);
        //grid layout manager, 3 columns
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new HomeAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Teacher accounts get nine tiles, including the three that loadSecondary adds with the same
     * labels and codes 8, 6 and 7.
     */
    void loadPrimary() {
        items.add(new Home("رصد مهارات كل الفصول", 2));
        items.add(new Home("رصد بالمادة والمهارة", 0));
        items.add(new Home("رصد الدرجات", 8));
        items.add(new Home("تعديل مهارات طالب", 1));
        items.add(new Home("فصول غير مرصدة", 3));
        items.add(new Home("طلاب لم يتقنوا", 4));
        items.add(new Home("تقارير المهارات", 5));
        items.add(new Home("تقارير الدرجات", 6));
        items.add(new Home("التقارير المحفوظه", 7));
    }

    void loadSecondary() {
        items.add(new Home("رصد الدرجات", 8));
        items.add(new Home("تقارير الدرجات", 6));
        items.add(new Home("التقارير المحفوظه", 7));
    }

    void loadNursery() {
        items.add(new Home("رصد  كل المهارات", 9));
        items.add(new Home("رصد وحدة ومهارة", 10));
        items.add(new Home("تعديل مهارات طفل", 11));
        items.add(new Home("التقارير", 12));
        items.add(new Home("التقارير المحفوظه", 7));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title here rather than in onCreateView restores it whenever the user returns
        // to this fragment.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الصفحة الرئيسية");
    }
}
