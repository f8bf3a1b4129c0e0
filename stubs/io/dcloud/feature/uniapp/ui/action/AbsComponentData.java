// Stand-in for the uni-app host SDK: the data that the page declares a component with.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
