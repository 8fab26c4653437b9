Ext.onReady(function(){
var ssId='$ssId',ks=['modelLv','deptId','modelType','objectId','dates'],ch={},
o={modelLv:$modelLv,deptId:$deptId,modelType:$modelType,objectId:$objectId,dates:$dates};
function date(){return Ext.getCmp('dataDate').getRawValue();}
function totals(k){
	Ext.Ajax.request({url:'getRiskTotalData.ajax',params:{f:'*.rm0201',ssId:ssId,dataDate:date(),type:k},success:function(r){
		Ext.create('Ext.window.Window',{title:'本期与上期',width:480,height:300,layout:'fit',items:{xtype:'grid',
			store:{fields:['name','value','dataDate','sqv','sqd'],data:Ext.decode(r.responseText)},
			columns:[{text:'名称',dataIndex:'name',flex:1},{text:'本期',dataIndex:'value'},{text:'上期',dataIndex:'sqv'},{text:'上期日期',dataIndex:'sqd'}]}}).show();
	}});
}
function refresh(f){
	if(!f.isValid())return;
	Ext.Ajax.request({url:'refreshViewer.ajax',params:{f:'*.rm0201',ssId:ssId,dataDate:date()},success:function(r){
		var d=Ext.decode(r.responseText);
		Ext.each(ks,function(k){ch[k].setOption(eval('('+d[k]+')'),true);});
	}});
}
Ext.create('Ext.container.Viewport',{layout:'border',items:[
	{region:'north',xtype:'toolbar',items:[
		{xtype:'datefield',id:'dataDate',fieldLabel:'数据日期',labelWidth:60,format:'Y-m-d',value:'$dataDate',listeners:{change:refresh}},
		{text:'风险信号列表',handler:function(){
			Ext.Ajax.request({url:'riskStatisticsList.do',params:{f:'*.rm0201',ssId:ssId},success:function(r){eval(r.responseText);}});
		}}]},
	{region:'center',layout:'column',autoScroll:true,defaults:{columnWidth:0.5,height:320,border:false},
		items:Ext.Array.map(ks,function(k){return {listeners:{
			boxready:function(p){ch[k]=echarts.init(p.body.dom);ch[k].setOption(o[k]);ch[k].on('click',function(){totals(k);});},
			resize:function(){ch[k].resize();}}};})}
]});
});
