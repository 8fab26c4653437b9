{title:{text:'$title'},tooltip:{trigger:'axis'},grid:{containLabel:true,top:40},
xAxis:{type:'category',data:[#foreach($x in $xAxis)'$x'#if($foreach.hasNext),#end#end]},yAxis:{type:'value'},
dataZoom:[{type:'slider',start:$start,end:$end}],
series:[{name:'$tipText',type:'line',data:[#foreach($d in $datas)$d.value#if($foreach.hasNext),#end#end]}]}
